/*
 * Orders strings by length, shorter first; strings of the same length compare as equal.
 */
import java.util.Comparator;

class LengthComparator implements Comparator<String> {

      public int compare(String s1, String s2)
      {
        return s1.length() - s2.length();
      }


    }
