/*
 * Keeps a named Vector of Flow objects in ascending compareTo order by name and looks them up by
 * exact name. find does a linear scan, and add, del, rename and getFlow all use it to spot
 * duplicate or missing names. add, del and rename report such problems in a dialog instead of
 * throwing, while getFlow returns null. rename removes the flow and re-adds it so the order is
 * kept.
 */
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;

/*******************************************************************************
A Gallery consists of a name and a Vector of Flows, kept sorted by name.
*******************************************************************************/

class Gallery implements Serializable {
  String name;
  Vector flows;
  
  Gallery(String name) {
    this.name = name;
    flows = new Vector(); 
  }
  
  boolean isEmpty() { return flows.size()==0; }
  
  void add(Flow flow) {
    if (find(flow.name) == -1) {
      int index = 0;
      String newName = flow.name;
      Enumeration f = flows.elements();
      while (f.hasMoreElements()) {
        String name = ((Flow)f.nextElement()).name;
        // Inserts before the first name that is greater or equal: with Alpha and Gamma stored,
        // Beta passes Alpha and then breaks at Gamma, so it lands at index 1.
        if (newName.compareTo(name) <= 0) break;  //alphabetizes f.name's 
        index++;
      }
      flows.insertElementAt(flow,index);
    }
    else JOptionPane.showMessageDialog(null,"can't add system "+flow.name+
                                                              " twice",null, JOptionPane.ERROR_MESSAGE);
  }
  
  void del(String name) {
    int i = find(name);
    if (i == -1) JOptionPane.showMessageDialog(null,
                                                  "there is no system named \""+name+"\"",null, JOptionPane.ERROR_MESSAGE);
    else flows.removeElementAt(i);
  }
  
  void rename(String oldName, String newName) {
    int j = find(oldName);
    if (j == -1) JOptionPane.showMessageDialog(null,
                                                  "there is no system named \""+oldName+"\"",null, JOptionPane.ERROR_MESSAGE);
    else {
      int i = find(newName);
      if (i != -1) JOptionPane.showMessageDialog(null,
                                                    "there is already a system named \""+newName+"\"",null, JOptionPane.ERROR_MESSAGE);
      else {
        // The flow is removed before being renamed and re-added, so add's duplicate check does not
        // see it and the flow is placed in its new sorted position.
        Flow f = (Flow)flows.elementAt(j);
        flows.removeElementAt(j);
        f.rename(newName);
        add(f);
      }
    }
  }
  
  Flow getFlow(String name) {
    
    if(name == null) {System.out.println("name == null");}
    // An empty name returns the first flow in sorted order, which requires the gallery to hold at
    // least one flow.
    if(name.equals("")) {
      return (Flow)flows.elementAt(0);
    }
    int i = find(name);
    if (i == -1) return null;
    else return (Flow)flows.elementAt(i);
  }
  
  int find(String name) {
    int index = -1;
    Enumeration f = flows.elements();
    while (f.hasMoreElements()) {
      Flow flow = (Flow)f.nextElement();
      index++;
      // Comparison is exact and case-sensitive, and the index of the first match is returned.
      if (name.equals(flow.name)) return index;
    }
    return -1;
  }
  
  /**
   * Lists every system name first, then each flow's own toString under a separator line; numbering
   * stays off while numberEachSys is false.
   */
  public String toString() {
    String ans = "";
    boolean numberEachSys = false;
    ans += "\n        Gallery: "+name+", "+
                    ""+flows.size()+" Systems\n";
    for (int i = 0; i < flows.size(); i++) {
      ans += "\n";
      Flow flow = (Flow)flows.elementAt(i);
      ans += flow.name;
    }
    ans += "\n";
    for (int i = 0; i < flows.size(); i++) {  
      
      ans += "\n//--------- System ---------\n";
      if(numberEachSys)
        ans += "("+(i+1)+") ";
      ans += flows.elementAt(i)+"\n";  
    }
    return ans;
  }
  
}
