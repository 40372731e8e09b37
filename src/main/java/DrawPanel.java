import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Draws the view's window, vector field, trajectories and escape-time maps, and turns mouse
 * actions into zoom, pan, IC, edit and drag requests. Model coordinates map to pixels through Sh,
 * Sv, Th and Tv, which are recomputed on every paint.
 */
class DrawPanel extends JPanel implements MouseListener,MouseMotionListener
{
 private static final DecimalFormat twoDigits=new DecimalFormat("0.00"); // two decimal places
 private static final DecimalFormat threeDigits=new DecimalFormat("0.000"); // three decimal places
 MyView view;
 MyModel model;
 ViewState viewState;
 private static final int border=20; // size of border in pixels
 private int width; // width of the panel
 private int height; // height of the panel
 private double hMin; // in 1D and 2D plot views, min h value in window
 private double hMax; // in 1D and 2D plot views, max h value in window
 private double vMin; // in 1D and 2D plot views, min v value in window
 private double vMax; // in 1D and 2D plot views, max v value in window
 private double hMin2D; // in 3D plot view, min h value in window
 private double hMax2D; // in 3D plot view, max h value in window
 private double vMin2D; // in 3D plot view, min v value in window
 private double vMax2D; // in 3D plot view, max v value in window
 private double Sh; // horizontal scale factor: pixels per horizontal unit
 /**
  * Negative, since screen rows grow downward.
  */
 private double Sv; // vertical scale factor: pixels per vertical unit
 private int Th; // horizontal translation: pixels between leftmost visible point and plot origin 
 private int Tv; // vertical translation: pixels between topmost visible point and plot origin
 private boolean R2Plus; // 'true' if the R2+ view is on; 'false' otherwise
 public boolean threeDOn; // 'true' if a 3D space plot (t,x,y) is on; 'false' otherwise
 public boolean xyz3DOn; //'true' if a 3D space plot (x,y,z) is on; 'false' otherwise
 public int xyzPS; //plotState of the trajectory to be graphed in the (x,y,z) view
 public boolean animationOn; // 'true' if a dot animation is running; 'false' otherwise
 public boolean iDragOn; // 'true' if dragging of complex-line generators is on
 public boolean pixelICs; // 'true' if mouse clicks generate ICs; 'false' if ICs are prompted for
 public boolean getT; // 'true' if you need to prompt for t0; 'false' if you don't
 public boolean clip; // 'true' if trajectories outside the view get clipped; 'false' otherwise
 public boolean PMapOn; // 'true' if a Poincare map is shown in the (t,x,y) view; 'false' otherwise
 public boolean vFldColorOn; // 'true' if a colored vector field is on; 'false' otherwise
 public boolean axesDisplayOn; // 'true' if axes are on; 'false' if axes are off
 public boolean arrowheadsDisplayOn; // 'true' if arrowheads on trajectories are on; 'false' if not
 public boolean imapLinesOn; // 'true' if iterated-map points are joined by lines; 'false' if dots are plotted
 public boolean odeTrajsOn; // 'true' if ODE trajectories are plotted; 'false' if only their starting points are
 public boolean showPeriodOn; // 'true' if information about trajectory periodicity is displayed; 'false' if not
 public boolean showLastPointOn; // 'true' if the coordinates of the last point are displayed; 'false' if not
 public boolean computePeriod; // 'true' if computation of periodicity should be done; 'false' otherwise
 public double perEps; //epsilon used for checking the periodicity of map orbits
 public double odePerEps;// epsilon used to compute periodicity in ODE view
 public double odePer;// used to compute periodicity in ODE view
 public int startingStep; // for computing periods of points with transients,start computing
                          // at startingStep presumably well after trajectory is on attractor
 public PointD startingPoint; // used to compute periodicity
 public boolean showTimeSeries; // 'true' if the orbit points are printed; 'false' if not
 public boolean showTransients; // 'true' if transients to attractor are displayed
 public boolean circlesOn; //'true' if circles are drawn around periodic points 
 public boolean IMapOn; //'true' after a right-click in the EMap state
 Double pi=Math.PI;    
 Matrix3D M;
 double yaw=pi/6.0; // rotation about the y-axis of the 3D coordinate system in radians 
 double pitch=pi/12.0; // rotation about the x-axis of the 3D coordinate system in radians 
 double roll=0.0; // rotation about the t-axis of the 3D coordinate system in radians 
 YawPitchRollDialog ypr;
 boolean YPROpen=false; 
 static final Toolkit toolkit=Toolkit.getDefaultToolkit(); 
 private volatile PlotTrajectoriesThread plotThread; //the active thread plotting trajectories
 Cursor arrow=new Cursor(Cursor.DEFAULT_CURSOR);
 Cursor crossHair=new Cursor(Cursor.CROSSHAIR_CURSOR);
 Cursor busy=new Cursor(Cursor.WAIT_CURSOR);
 Rectangle clipRect=new Rectangle(); // the visible clip region on the panel
 /**
  * Used by the step-size control in graphTrajectory and drawArrowOnTraj.
  */
 double pixel; // holds one model pixel (= width of one screen pixel)
 char o=' ';
 boolean debug3D; // 'true' if you need to see debugging statements for 3D; 'false' otherwise
 boolean mouseTrace=false; // set 'true' to display clicks and other actions with left and right mouse buttons
 int trajNumber; // number of the trajectory being redrawn, used to pick its color
 String stateName=""; // "EMap", "IMap" or "Ode", depending on the current view
 Circle selectionCircle; // selection region drawn with a ctrl-mouse-move
 boolean selectionCircleOn; 
 Rectangle selectionRect; // requests a grid of animation dots
 boolean selectionRectOn; 
 Polygon selectionPoly; // outline of the selection region
 boolean selectionPolyOn; 
 float lineThickness; // line width, thicker on large screens
 int period; // if showPeriodOn is true, then set to min period of cycle involving current point
 /**
  * Same order as the trajNumber%5 colors in graphTrajectory.
  */
 String [] color={"black","blue","red","green","magenta"};
 int dotSize; // for animation
 boolean stopAnimation; //'true' if an animation is running and you want to stop it; 'false' otherwise
 Color colorMap []; // the current color table
 int numColors; // the number of color shades in colorMap[]
 Hashtable<Integer,Color[]> colorTables = new Hashtable<Integer,Color[]>(); // color tables indexed by a key integer
 boolean renderInHD; // 'true' if the map coloring is rendered at twice the resolution
 boolean circle; // 'true' if the EMap prison is a circle; 'false' if it is a square
 double Alpha; // the angle set in the TAPanel
 String varH=""; // the label for the horizontal axis
 String varV=""; // the label for the vertical axis
 ComplexLine Idrag=null; // the complex line being dragged
 DrawPanel(MyView v) // constructor for the drawing panel
 { view=v;
   model=v.getModel();
   viewState=v.getViewState();
   addMouseListener(this);
   addMouseMotionListener(this);
   setPreferredSize(new Dimension(475,570));
   plotThread=new PlotTrajectoriesThread(); // create the Thread object for plotting trajectories 
   setCursor(arrow);
   pixel=0.01;
   animationOn=false;
   iDragOn=false;
   pixelICs=true;// set to 'true' if you are using pixel values for ics (as opposed to prompting for ics); 'false' if not
   getT=false; // set to 'false' by default, but used to prompt for 't' ICs
   clip=false; // set to 'false' by default, but used to clip trajectories outside the view
   PMapOn=false;
   selectionPolyOn=false;
   selectionRectOn=false;
   selectionCircleOn=false;
   vFldColorOn=false;
   axesDisplayOn=true; // the axes are on by default
   arrowheadsDisplayOn=true; // arrowheads are on by default
   imapLinesOn=false; // turned off by default
   odeTrajsOn=true; // ODE trajectories are shown by default
   showPeriodOn=false; // turned off by default
   showLastPointOn=false; // turned off by default
   computePeriod=true; //initially 'true' so the computation will be done when showPeriodOn is turned on
   perEps=1e-6; // a small positive # used to test if orbit is periodic in IMap and EMap views
   odePer=0.0; // initialize
   // Overwritten at each trajectory's first ODE step in graphTrajectory.
   odePerEps=8e-3; //a larger epsilon for computing periodicity of ODE trajectories
   startingStep=100; // the transient number of points to get on the attractor before looking for periodic orbits
   debug3D=false; // set to 'true' to see debugging statements for 3D
   showTimeSeries=false; // turned off by default
   showTransients=false; // set false by default
   circlesOn=false; // set 'false' by default
   IMapOn=false; // set 'false' by default
   dotSize=8;
   lineThickness =1.0f;
   // Screens at least 1600 pixels wide get 2-pixel lines, and paintComponent then enlarges the
   // font as well.
   if (Toolkit.getDefaultToolkit().getScreenSize().width>=1600) {lineThickness=2.0f;}
   numColors=100; // 100 shades by default; 512 for max detail
   initColorTables(); // initialize the table of color arrays
   renderInHD=false; // default is to not render in hi-res
   circle=true; // the EMap prison is a circle by default
 }
 /**
  * Projects a (t,x,y) point. The screen h comes back in x, the screen v in y, and the rotated
  * first component (the depth) in t. PointD arguments are ordered x,y,z,w,t.
  */
 PointD toScreen(PointD p, Matrix3D M)
 { Vector3D v=new Vector3D(p.t,p.x,p.y);
   v.transform(M);
   return new PointD(v.get(1),v.get(2),0.0,0.0,v.get(0));
 }
 @Override
 public void paintComponent(Graphics g)
 { // to make thick lines
  ((Graphics2D) g).setStroke(new BasicStroke(lineThickness));
  // bold, larger font to go with thick lines
  if (lineThickness>1.0f) { Font font=g.getFont();
                            g.setFont(new Font(font.getName(), Font.BOLD, font.getSize()+2*(int)lineThickness));
                         }
  width=getSize().width;
  height=getSize().height;
  hMin=viewState.gethMin();
  hMax=viewState.gethMax();
  vMin=viewState.getvMin();
  vMax=viewState.getvMax();
  if (debug3D) { System.out.println("in DP: hMax from viewState.gethMax() = "+viewState.gethMax()); }
  // Model-to-screen mapping: pixel column = Th + h*Sh and pixel row = Tv + v*Sv. Every click is
  // turned back into model values with (hP-Th)/Sh and (vP-Tv)/Sv. With width 475, border 20,
  // hMin=-5 and hMax=5, Sh=435/10=43.5 and Th=20-(int)(-217.5)=237. If hMax equals hMin, the scale
  // is infinite.
  Sh=(width-2*border)/(hMax-hMin);
  Sv=-(height-2*border)/(vMax-vMin);
  Th=border-(int)(hMin*Sh);
  // With height 570, vMin=-5 and vMax=5, Sv=-530/10=-53 and Tv=20-(int)(5*-53)=285. So v=0 lands
  // on row 285 and v=5 on row 20, the top border line.
  Tv=border-(int)(vMax*Sv);
  R2Plus=view.params.editViewParamsPanel.r2PlusB.isEnabled()&&viewState.r2PlusOn;
  // A (t,x,y) view whose code the last paint's draw3Daxes left positive, with its three variables
  // still selected, is drawn in 3D again.
  if(viewState.plotState>0&&view.buttonPanel.count==3) { viewState.plotState=-viewState.plotState; }
  // Negative plotState codes mark 3D views. Codes of -21 and below are the (x,y,z) view; the other
  // negatives are the (t,x,y) view. draw3Daxes rewrites plotState during this paint, so these
  // flags must be set before it runs.
  xyz3DOn=viewState.plotState<=-21;
  threeDOn=viewState.plotState<0&&!xyz3DOn;
  drawBackground(g);
  drawArrows(g);
  // In a 3D view, the window saved at the last 2D paint replaces the viewState window. graphFlow
  // and the trajectories below are then drawn against that saved window, not the 3D axis extents.
  if (threeDOn||xyz3DOn) { draw3Daxes(g);
                           hMin=hMin2D;
                           hMax=hMax2D;
                           vMin=vMin2D;
                           vMax=vMax2D;
                           if (debug3D) { System.out.println("in DP, 3D on: hMax from hMax2D = "+hMax+"\n"); }
                         }
                   else { hMin2D=hMin;
                          // Remember the 2D window so a later switch into a 3D view can read it
                          // back.
                          hMax2D=hMax;
                          vMin2D=vMin;
                          vMax2D=vMax;
                          if (debug3D) { System.out.println( "in DP, 3D off: hMax2D from hMax = "+hMax2D+"\n"); }
                          if (axesDisplayOn) { drawHVaxes(g); }
                          if (YPROpen) { if (debug3D) { System.out.println("ypr.dispose() used\n"); }
                                         ypr.dispose();
                                         YPROpen=false;
                                       }
                        }
  // Each paint discards the running plot thread and starts a fresh one, because a Java Thread
  // cannot be started twice. The field is drawn first, so the trajectories end up on top.
  if (model.flowDefined)
    { graphFlow(g); // plot the vector field
      plotThread.stopPlotThread();
      plotThread=new PlotTrajectoriesThread();
      plotThread.setPriority(Thread.NORM_PRIORITY);
      plotThread.start();
    }
 }
 /**
  * Builds eleven numColors-entry tables keyed 0 to 10. The escape-time map picks one by the
  * selected color table number; graphFlow always uses table 0.
  */
 public void initColorTables()
 { float saturation=1.0f;
   float brightness=1.0f;
   float hue=1.0f;
   int red=255,green=255,blue=255;
   Color [] colorTable =new Color[numColors];
   // Table 0 sweeps the hue circle once, so entry 25 has hue 0.25.
   for (int colorNum=0;colorNum<numColors;colorNum++)  // make color table 0
     { hue=((float)colorNum)/numColors;
       colorTable[colorNum]=new Color(Color.HSBtoRGB(hue,saturation,brightness));
     }
   colorTables.put(0, colorTable);
   colorTable =new Color[numColors];
   // The hue runs from 0 to 4.95, and HSBtoRGB keeps only its fractional part, so this table
   // cycles the hue wheel five times. The %numColors never changes a value below 100.
   for (int colorNum=0;colorNum<numColors;colorNum++)  // make color table 1
     { hue=((float)(colorNum*5))/numColors%numColors;
       colorTable[colorNum]=new Color(Color.HSBtoRGB(hue,saturation,brightness));
     }
   colorTables.put(1, colorTable);
   colorTable =new Color[numColors];
   for (int colorNum=0;colorNum<numColors;colorNum++)  // make color table 2
     { hue=((float)(colorNum*5))/numColors%numColors;
       brightness=((float)(colorNum*20))/numColors%numColors;
       colorTable[colorNum]=new Color(Color.HSBtoRGB(hue,saturation,brightness));
     }
   colorTables.put(2, colorTable);
   colorTable =new Color[numColors];
   for (int colorNum=0;colorNum<numColors;colorNum++)  // make color table 3
     {
       // The channels wrap modulo 255 at different rates: entry 30 gives red (int)307.2%255=52,
       // green 153 and blue 76. The result is stored back to front, so index 0 holds the last
       // color computed.
       red=(int)((1024.0f*colorNum/numColors))%255;
       green=(int)(512.0f*colorNum/numColors)%255;
       blue=(int)(256.0f*colorNum/numColors)%255;
       colorTable[numColors-colorNum-1]=new Color(red,green,blue);
     }
   colorTables.put(3, colorTable);
   colorTable =new Color[numColors];
   for (int colorNum=0;colorNum<numColors;colorNum++)  // make color table 4
     { hue=((float)(colorNum*4))/numColors%numColors;
       saturation=((float)(colorNum*2))/numColors%numColors;
       colorTable[numColors-colorNum-1]=new Color(Color.HSBtoRGB(hue,saturation,1.0f));
     }
   colorTables.put(4, colorTable);
   colorTable =new Color[numColors];
   for (int colorNum=0;colorNum<numColors;colorNum++)  // make color table 5
     { hue=((float)(colorNum*7))/numColors%numColors;
       brightness=((float)(colorNum*49))/numColors%numColors;
       colorTable[colorNum]=new Color(Color.HSBtoRGB(hue,1.0f,brightness));
     }
   colorTables.put(5, colorTable);
   colorTable =new Color[numColors];
   for (int colorNum=0;colorNum<numColors;colorNum++)  // make color table 6
     { hue=((float)(colorNum*2))/numColors%numColors;
       brightness=((float)(colorNum*5))/numColors%numColors;
       colorTable[numColors-colorNum-1]=new Color(Color.HSBtoRGB(hue,1.0f,brightness));
     }
   colorTables.put(6, colorTable);
   colorTable =new Color[numColors];
   for (int colorNum=0;colorNum<numColors;colorNum++)  // make color table 7
     { red=(int)((1024.0f*colorNum/numColors))%255;
       green=(int)(256.0f*colorNum/numColors)%255;
       blue=(int)(512.0f*colorNum/numColors)%255;
       colorTable[numColors-colorNum-1]=new Color(red,green,blue);
     }
   colorTables.put(7, colorTable);
   colorTable =new Color[numColors];
   for (int colorNum=0;colorNum<numColors;colorNum++)  // make color table 8
     { hue=((float)(colorNum*1))/numColors%numColors;
       saturation=((float)(colorNum*2))/numColors%numColors;
       brightness=((float)(colorNum*4))/numColors%numColors;
       colorTable[numColors-colorNum-1]=new Color(Color.HSBtoRGB(hue,saturation,brightness));
     }
   colorTables.put(8, colorTable);
   colorTable =new Color[numColors];
   // Even entries are white and odd ones black, so neighbouring escape counts contrast.
   for (int colorNum=0;colorNum<numColors;colorNum++)  // make color table 9: alternating white and black
     { if (colorNum%2==0) { colorTable[colorNum]=Color.white; }
                     else { colorTable[colorNum]=Color.black; }
     }
   colorTables.put(9, colorTable);
   colorTable =new Color[numColors];
   for (int colorNum=0;colorNum<numColors;colorNum++)  // make color table 10
     {
       red=(int)((255.0f*colorNum/numColors))%255;
       green=(int)(255.0f*colorNum/numColors)%255;
       blue=225;
       colorTable[numColors-colorNum-1]=new Color(red,green,blue);
     }
   colorTables.put(10, colorTable);
   // The entries stay null until graphTrajectory assigns a table from colorTables.
   colorMap = new Color[numColors]; // placeholder until a color table is selected
 }
 private void drawBackground(Graphics g)
 { g.setColor(Color.yellow);
   g.fillRect(0,0,width,height);
   if ( clip) { g.setColor(Color.red); }
        else  { g.setColor(Color.green); }
   if (R2Plus) { g.drawOval(border,border,width-2*border,height-2*border); }
          else { g.drawLine(0,border,width,border);
                 g.drawLine(0,height-border,width,height-border);
                 g.drawLine(border,0,border,height);
                 g.drawLine(width-border,0,width-border,height);
               }
 }
 private void drawArrows(Graphics g)
 { if (R2Plus) { return; }
   g.setColor(Color.black);
   double pi=Math.PI;
   drawArrow(g,pi*5.0/4.0,border/2,border/2); // upper-left corner arrowhead
   drawArrow(g,pi,width/2,border/2); // upper middle arrowhead
   drawArrow(g,pi*3.0/4.0,width-border/2,border/2); // upper right corner arrowhead
   drawArrow(g,pi/2.0,width-border/2,height/2); // right middle arrowhead
   drawArrow(g,pi/4.0,width-border/2,height-border/2); // bottom right corner arrowhead
   drawArrow(g,0.0,width/2,height-border/2); // bottom middle arrowhead
   drawArrow(g,-pi/4.0,border/2,height-border/2); // bottom left arrowhead
   drawArrow(g,-pi/2.0,border/2,height/2);// left middle arrowhead
 }
 /**
  * The arrow is defined pointing down the screen, with its tip at (0,5), and is rotated by theta
  * about (a,b). theta=pi points it up and pi/2 points it right. Coordinates are truncated to int.
  */
 private void drawArrow(Graphics g,double theta,int a,int b)
 { int x2=0,y2=5,x1=-3,y1=2;
   g.drawLine(X(x1,y1,theta,a,b),Y(x1,y1,theta,a,b),X(x2,y2,theta,a,b),Y(x2,y2,theta,a,b));
   x1=0;y1=-5;
   g.drawLine(X(x1,y1,theta,a,b),Y(x1,y1,theta,a,b),X(x2,y2,theta,a,b),Y(x2,y2,theta,a,b));
   x1=3;y1=2;
   g.drawLine(X(x1,y1,theta,a,b),Y(x1,y1,theta,a,b),X(x2,y2,theta,a,b),Y(x2,y2,theta,a,b));
 }
/**
 * Also erases copies shifted one pixel left and right, so strokes wider than one pixel are
 * covered.
 */
public void eraseDownArrow(Graphics g) 
 { eraseArrow(g,0.0,width/2,height-border/2); // bottom middle arrowhead
   eraseArrow(g,0.0,width/2-1,height-border/2); // one to the left
   eraseArrow(g,0.0,width/2+1,height-border/2); // one to the right
 }
 public void redrawSPanArea(Graphics g)
 { Color savedColor=g.getColor();
   g.setColor(Color.yellow);// erase the area for reuse
   // The fill starts one pixel below the bottom border line so the line stays; the part past the
   // panel edge is cut off.
   g.fillRect(border+1,(height-border)+1,width-2*border-1,(height-2*border)-1);
   g.setColor(savedColor);
   drawArrow(g,0.0,width/2,height-border/2); // redraw the down arrow
 }
 private void eraseArrow(Graphics g,double theta,int a,int b)
 { int x2=0,y2=5,x1=-3,y1=2; 
   g.setColor(Color.yellow);// erase the arrows with yellow, not the current color
   g.drawLine(X(x1,y1,theta,a,b),Y(x1,y1,theta,a,b),X(x2,y2,theta,a,b),Y(x2,y2,theta,a,b));
   x1=0;y1=-5;
   g.drawLine(X(x1,y1,theta,a,b),Y(x1,y1,theta,a,b),X(x2,y2,theta,a,b),Y(x2,y2,theta,a,b));
   x1=3;y1=2;
   g.drawLine(X(x1,y1,theta,a,b),Y(x1,y1,theta,a,b),X(x2,y2,theta,a,b),Y(x2,y2,theta,a,b));
   g.setColor(Color.black);
 }
 /**
  * Rotation plus translation to (a,b). Because screen y points down, a larger theta turns the
  * figure counterclockwise as seen on screen.
  */
 private int X(int x,int y,double theta,int a,int b)
 { return (int)(x*Math.cos(theta)+y*Math.sin(theta)+a);
 }
 private int Y(int x,int y,double theta,int a,int b)
 { return (int)(-x*Math.sin(theta)+y*Math.cos(theta)+b);
 }
 private void drawHVaxes(Graphics g)
 { if (!axesDisplayOn) { return; }
   g.translate(Th,Tv);// Coordinates of the origin are (Th,Tv) now.
   double X=0.0,Y=0.0;
   // When the origin is near or past the top or bottom, the axis is drawn one model unit inside
   // that edge. It is drawn in red below to show it is displaced.
   if(Tv>=height-2*border) { Y=vMin+1.0; }
      else if (Tv<=border) { Y=vMax-1.0; }
   int YPixel=(int)(Y*Sv);
   if(Th>=width-2*border) { X=hMax-1.0; }
      else if (Th<=border) { X=hMin+1.0; }
   int XPixel=(int)(X*Sh);
   g.setColor(Color.black);
   // The tic half-length scales with width: 475 pixels gives 3.
   int tic=width/150;
   if(viewState.hLabel==' ')
     { g.drawString(viewState.gethMaxStr(),(int)(hMax*Sh)-2*border,-10+YPixel); }
   else if (viewState.hLabel=='u')
         { g.drawString("u = 1",(int)(hMax*Sh)-2*border,-10+YPixel); }
   else { g.drawString(viewState.hLabel+" = "+viewState.gethMaxStr(),(int)(hMax*Sh)-75,-10+YPixel); }
   Color prevColor=g.getColor();
   // A nonzero row means the axis is not at v=0.
   if (YPixel!=0) { g.setColor(Color.red); }
   g.drawLine((int)(hMin*Sh),YPixel,(int)(hMax*Sh),YPixel);
   double xStep=(hMax-hMin)/20.0;
   for(double x=hMin;x<=hMax;x+=xStep)
     { int hPixel=(int)(x*Sh);
       g.drawLine(hPixel,tic+YPixel,hPixel,-tic+YPixel);
     }
   g.setColor(prevColor); 
   if(viewState.vLabel==' ')
     { g.drawString(viewState.getvMaxStr(),10+XPixel,(int)(vMax*Sv)+border); }
   else if(viewState.vLabel=='v')
         { g.drawString("v = 1",10+XPixel,(int)(vMax*Sv)+border); }
   else { g.drawString(viewState.vLabel+" = "+viewState.getvMaxStr(),10+XPixel,(int)(vMax*Sv)+border); }
   prevColor=g.getColor();
   if (XPixel!=0) { g.setColor(Color.red); }
   g.drawLine(XPixel,(int)(vMin*Sv),XPixel,(int)(vMax*Sv));
   double yStep=(vMax-vMin)/20.0;
   for(double y=vMin;y<=vMax;y+=yStep)
     { int vPixel=(int)(y*Sv);
       g.drawLine(-tic+XPixel,vPixel,tic+XPixel,vPixel);
     }
   g.setColor(prevColor);
   g.translate(-Th,-Tv); // reset the origin back to (0,0)
 }
 private void draw3Daxes(Graphics g)
 { M=new Matrix3D();
   // Rotations are applied yaw, then pitch, then roll. Changing the order changes the picture for
   // the same angles.
   M.rotateY(yaw);
   M.rotateX(pitch);
   M.rotateT(roll);
   // Axis endpoints are ten times the window extents, and the t axis runs from -100 to 100. The
   // axes therefore reach past the visible area, and the clip trims them.
   double s=10.0;
   PointD zero=toScreen(new PointD(0,0,0,0,0),M);
   // the end points of the three axes
   PointD tPlus=toScreen(new PointD(0,0,0,0,s*10),M);
   PointD tMinus=toScreen(new PointD(0,0,0,0,-s*10),M);
   PointD xPlus=toScreen(new PointD(s*hMax,0,0,0,0),M);
   PointD xMinus=toScreen(new PointD(s*hMin,0,0,0,0),M);
   PointD yPlus=toScreen(new PointD(0,s*vMax,0,0,0),M);
   PointD yMinus=toScreen(new PointD(0,s*vMin,0,0,0),M);
   Sh=(width-2*border)/(hMax-hMin);
   Sv=-(height-2*border)/(vMax-vMin);
   Th=border-(int)(hMin*Sh);
   Tv=border-(int)(vMax*Sv);
   PointD tic=new PointD();
   g.translate(Th,Tv);
   Color prevColor=g.getColor();
   Rectangle clip=new Rectangle((int)(hMin*Sh),(int)(vMax*Sv),
                                (int)((hMax-hMin)*Sh),-(int)((vMax-vMin)*Sv));
   g.setClip(clip);
   g.setColor(Color. red);
   g.drawLine((int)(tPlus.x*Sh),(int)(tPlus.y*Sv),(int)(zero.x*Sh),(int)(zero.y*Sv));
   if(threeDOn) g.setColor(Color.blue);
   g.drawLine((int)(tMinus.x*Sh),(int)(tMinus.y*Sv),(int)(zero.x*Sh),(int)(zero.y*Sv));
   g.setColor(Color.green);
   g.drawLine((int)(xPlus.x*Sh),(int)(xPlus.y*Sv),(int)(xMinus.x*Sh),(int)(xMinus.y*Sv));
   g.setColor(Color.black);
   g.drawLine((int)(yPlus.x*Sh),(int)(yPlus.y*Sv),(int)(yMinus.x*Sh),(int)(yMinus.y*Sv));
   // L is the number of integer tics drawn on each side of the origin. A window 10 units wide
   // gives L=(10/2)*10=50, so 101 tic dots per axis. Above 100, the tics are skipped entirely.
   int L=(int)((s/2)*Math.max(hMax-hMin,vMax-vMin));
   Rectangle clipRect=g.getClipRect(); // the visible clip region
   boolean coord1Labeled=false,coord2Labeled=false,coord3Labeled=false;
   int offset=20; // number of pixels that tics labels are moved off of the axis
   int hLoc,vLoc; // locations of the tic labels relative to the axis
   String labels="";
   if (view.buttonPanel.tBtn.isSelected()) { labels+="t"; }
   if (view.buttonPanel.xBtn.isSelected()) { labels+="x"; }
   if (view.buttonPanel.yBtn.isSelected()) { labels+="y"; }
   if (view.buttonPanel.zBtn.isSelected()) { labels+="z"; }
   if (view.buttonPanel.wBtn.isSelected()) { labels+="w"; }
   // The three axis labels come from the first three selected variable buttons, in t,x,y,z,w
   // order. With fewer than three selected, substring throws.
   String coord1Label=labels.substring(0,1);
   String coord2Label=labels.substring(1,2);
   String coord3Label=labels.substring(2,3);
   // Tics run from the far positive end downward. The first tic that lands inside the clip gets
   // the axis letter, placed midway to the next tic inward and shifted 20 pixels off the axis.
   if (L<=100) { PointD tic2; // avoid drawing too many tic dots when the axes are very long
                 for (int i=L;i>=-L;i--) { tic=toScreen(new PointD(0,0,0,0,i),M);
                                           g.fillOval((int)(tic.x*Sh)-3,(int)(tic.y*Sv)-3,6,6);
                                           if ((clipRect.contains((int)(tic.x*Sh),(int)(tic.y*Sv)))&&!coord1Labeled)
                                              { tic2=toScreen(new PointD(0,0,0,0,i-1),M);
                                                hLoc=(int)(((tic2.x+tic.x)/2.0)*Sh)-offset;
                                                vLoc=(int)(((tic2.y+tic.y)/2.0)*Sv)+offset;
                                                g.drawString(coord1Label,hLoc,vLoc);
                                                coord1Labeled=true;
                                              }
                                           tic=toScreen(new PointD(i,0,0,0,0),M);
                                           g.fillOval((int)(tic.x*Sh)-3,(int)(tic.y*Sv)-3,6,6);
                                           if ((clipRect.contains((int)(tic.x*Sh),(int)(tic.y*Sv)))&&!coord2Labeled)
                                              { tic2=toScreen(new PointD(i-1,0,0,0,0),M);
                                                hLoc=(int)(((tic2.x+tic.x)/2.0)*Sh)-offset;
                                                vLoc=(int)(((tic2.y+tic.y)/2.0)*Sv)+offset;
                                                g.drawString(coord2Label,hLoc,vLoc);
                                                coord2Labeled=true;
                                              }
                                           tic=toScreen(new PointD(0,i,0,0,0),M);
                                           g.fillOval((int)(tic.x*Sh)-3,(int)(tic.y*Sv)-3,6,6);
                                           if ((clipRect.contains((int)(tic.x*Sh),(int)(tic.y*Sv)))&&!coord3Labeled)
                                              { tic2=toScreen(new PointD(0,i-1,0,0,0),M);
                                                hLoc=(int)(((tic2.x+tic.x)/2.0)*Sh)-offset;
                                                vLoc=(int)(((tic2.y+tic.y)/2.0)*Sv)+offset;
                                                g.drawString(coord3Label,hLoc,vLoc);
                                                coord3Labeled=true;
                                              }
                                         }
               } 
   g.setColor(prevColor);// reset the color for plotting the vector field
   g.translate(-Th,-Tv); // reset the origin back to (0,0)
   // The (x,y,z) view pins plotState at -21. The (t,x,y) view flips the sign, so a negative code
   // becomes the positive plane code that the trajectory switches in graphTrajectory handle.
   if(xyz3DOn) { view.buttonPanel.tBtn.setEnabled(false);
                 view.buttonPanel.xBtn.setEnabled(true);
                 viewState.plotState=-21;
               }
   else viewState.plotState=(-viewState.plotState);
 }
 private void graphFlow(Graphics g)
 { g.translate(Th,Tv);// Coordinates of the origin are (Th,Tv) now.
   int currPS=viewState.plotState;
   // 1D slope field: a 19 by 19 grid of interior points, each with a segment of slope f(t,x).
   if(model.numEqns==1)
     { if(viewState.vectorFldOn) // plot the slope field
         { PointD f=new PointD(0,0,0,0,0);
           double xStep=(hMax-hMin)/20.0;
           double yStep=(vMax-vMin)/20.0;
           // Each mark is 0.8 of the smaller grid step long in all, so neighbouring marks never
           // touch.
           double s=Math.min(xStep,yStep)/2.5; // scale factor for displaying the slope marks
           // start at the upper left-hand corner of the drawing region
           double vD=vMax-yStep,hD=hMin+xStep,m,vNorm,vX,vT;
           for(int i=1;i<20;i++)
             { for(int j=1;j<20;j++)
                 { try { f=model.f(hD,vD,0,0,0);// this is a one-dim view, so everything else is set to 0     
                         m=f.x;// (t,x)-plane slope
                       }
                   catch(Exception e) { m=100000.0; } // just in case we're near an asymptote
                   // Unit tangent (1,m)/sqrt(1+m*m): vT is its t part and vX its x part. Slope 1
                   // gives about 0.707 for both.
                   vNorm=Math.sqrt(m*m+1.0);  
                   vX=m/vNorm;
                   vT=1.0/vNorm;
                   g.setColor(Color.black);
                   g.fillOval((int)(hD*Sh)-2,(int)(vD*Sv)-2,4,4);
                   g.setColor(Color.red);
                   g.drawLine((int)((hD-vT*s)*Sh),(int)((vD-vX*s)*Sv),(int)((hD+vT*s)*Sh),(int)((vD+vX*s)*Sv));
                   hD=hMin+(j+1)*xStep;
                 }
               hD=hMin+xStep;
               vD=vMax-(i+1)*yStep; // go down to the next point on the vertical step
             }  
         }  
     }
   if( (threeDOn==false) && (xyz3DOn==false) && (R2Plus==false) && (viewState.vectorFldOn==true) )
     { // Ready to graph the direction fields
       // Direction fields exist only for planes without t. Each case passes the grid point as the
       // two plotted coordinates and fills the others from this plane's stored ICs.
       if( (currPS==2) || ((currPS>=5)&&(currPS<=7)) || ((currPS>=11)&&(currPS<=16)) )
         { double s=0.0; // will hold the largest field magnitude
           PointD f=new PointD(0,0,0,0,0);
           // If no ICs are stored for this plane, p is null. The cases that read it then throw,
           // and the catches below skip those points.
           PointD p=viewState.ics[currPS]; // supplies the coordinates that are not plotted
           double xStep=(hMax-hMin)/20.0; // spaces the vectors
           double yStep=(vMax-vMin)/20.0; // ditto
           double vD=vMax-yStep,hD=hMin+xStep;
           int pWidth=width-2*border+1;
           int pHeight=height-2*border+1;
           double dx=(hMax-hMin)/pWidth;
           double dy=(vMax-vMin)/pHeight;
           int k=0;
           int numColors=100;
           Color [] colorMap=new Color[numColors];
           // find the largest magnitude on the grid points first
           for(int i=0;i<21;i++)
             { for(int j=0;j<21;j++)
                 { try { switch(currPS)
                           { case 2: f=model.f(0.0,hD,vD,0.0,0.0); break;
                             case 5: f=model.f(0.0,hD,vD,p.z,0.0); break;
                             case 6: f=model.f(0.0,hD,p.y,vD,0.0); break;
                             case 7: f=model.f(0.0,p.x,hD,vD,0.0); break;
                            case 11: f=model.f(0.0,hD,vD,p.z,p.w); break;
                            case 12: f=model.f(0.0,hD,p.y,vD,p.w); break;
                            case 13: f=model.f(0.0,hD,p.y,p.z,vD); break;
                            case 14: f=model.f(0.0,p.x,hD,vD,p.w); break;
                            case 15: f=model.f(0.0,p.x,hD,p.z,vD); break;
                            case 16: f=model.f(0.0,p.x,p.y,hD,vD); break; 
                            default: break;
                          }
                         double d=Math.sqrt(f.x*f.x+f.y*f.y+f.z*f.z+f.w*f.w);
                         if(d>s) { s=d; }// s=max{d} 
                       }
                   catch(Exception e) {} // if f() has an error, try the next point
                   hD=hMin+(j+1)*xStep;
                 }
               hD=hMin+xStep;// start at the left of the drawing region
               vD=vMax-(i+1)*yStep; // go down to the next point on the vertical step
             }  
           if (vFldColorOn) // color the plane by the field magnitude
             { double colorScaleFactor=s;
               colorMap=colorTables.get(0);
               p = new PointD(hMin,vMax,0,0,0); // start in the upper left-hand corner of the graphics area
               PointD v = new PointD(0,0,0,0,0);
               double vNorm=0.0;
               // Every second pixel in each direction is sampled and filled as a 2x2 block, a
               // quarter of the evaluations of a full scan.
               for(int i=2;i<pHeight+3;i+=2) // go through the whole drawing region in 2x2 pixel blocks
                 { p.x=hMin+dx;
                   // A failure of f at any sample ends graphFlow at once, so no arrows are drawn.
                   for(int j=2;j<pWidth;j+=2)
                     { try { v=model.f(0.0,p.x,p.y,0.0,0.0); } 
                       catch(Exception ee) { return; }
                       vNorm=Math.sqrt(v.x*v.x+v.y*v.y);  
                       // The index is proportional to |v| relative to the largest grid magnitude,
                       // so half the maximum gives 49. Larger values, and the infinity or NaN that
                       // a zero s produces, end up clamped to 0..99.
                       k=(int)(vNorm*(numColors-1)/colorScaleFactor);
                       if(k>numColors-1) { k=numColors-1; }
                       if(k<0) { k=0; }
                       // Points where either component is under 0.05 stay in the background color,
                       // which traces the nullclines. Points with |v| under 0.005 also get a black
                       // box.
                       if(vFldColorOn) 
                         { if ((Math.abs(v.x) < 0.05) || (Math.abs(v.y) < 0.05))
                             { g.setColor(Color.yellow);// use the background color near the nullclines
                               g.fillRect((int)(p.x*Sh)-1,(int)(p.y*Sv)-1,2,2);
                               if (vNorm < 0.005) // mark points near zeroes of the field
                                  { g.setColor(Color.black);
                                    g.drawRect((int)(p.x*Sh)-1,(int)(p.y*Sv)-1,2,2);
                                  }
                             }
                           else { g.setColor(colorMap[k]); }
                           g.fillRect((int)(p.x*Sh)-1,(int)(p.y*Sv)-1,2,2);
                         }
                       p.x+=2*dx;
                     }
                   p.y-=2*dy;
                 }       
             }
           // Now graph the direction field
           s/=Math.min(xStep,yStep); // normalize to the grid spacing
           // s is now the magnitude that draws as one grid step. With a maximum |f| of 8 and a
           // step of 0.5, s=16: that vector spans 0.5 model units, and smaller ones proportionally
           // less.
           double dh=0,dv=0,alpha,theta;
           int vLen,a,b; // arrow length and arrowhead proportions in pixels
           vD=vMax-yStep;
           hD=hMin+xStep;
           for(int i=1;i<20;i++)
             { for(int j=1;j<20;j++)
                 { boolean fDefined=true;
                   try { switch(currPS)
                           { case 2: f=model.f(0.0,hD,vD,0.0,0.0); break;
                             case 5: f=model.f(0.0,hD,vD,p.z,0.0); break;
                             case 6: f=model.f(0.0,hD,p.y,vD,0.0); break;
                             case 7: f=model.f(0.0,p.x,hD,vD,0.0); break;
                            case 11: f=model.f(0.0,hD,vD,p.z,p.w); break;
                            case 12: f=model.f(0.0,hD,p.y,vD,p.w); break;
                            case 13: f=model.f(0.0,hD,p.y,p.z,vD); break;
                            case 14: f=model.f(0.0,p.x,hD,vD,p.w); break;
                            case 15: f=model.f(0.0,p.x,hD,p.z,vD); break;
                            case 16: f=model.f(0.0,p.x,p.y,hD,vD); break;
                            default: break;
                          }
                       }
                   catch(Exception e) { fDefined=false; } // if f() has an error, skip this point
                   if (fDefined)
                     { switch(currPS)
                         { case  2:
                           case  5:
                           case 11: dh=f.x; dv=f.y; break;
                           case  6:
                           case 12: dh=f.x; dv=f.z; break;
                           case  7: 
                           case 14: dh=f.y; dv=f.z; break;
                           case 13: dh=f.x; dv=f.w; break;
                           case 15: dh=f.y; dv=f.w; break;
                           case 16: dh=f.z; dv=f.w; break;
                           default: break;
                         }
                       g.setColor(Color.black);
                       g.fillOval((int)(hD*Sh)-1,(int)(vD*Sv)-1,2,2);// places a dot at the point
                       // alpha is the arrow's screen angle, counterclockwise from the positive h
                       // direction; the minus sign is there because Sv is negative. atan covers
                       // only -pi/2..pi/2, so the quadrant corrections restore left-pointing
                       // vectors.
                       if (dh !=0) { alpha=Math.atan(-dv*Sv/(dh*Sh));
                                     if ((dh<0)&&(dv>=0)) { alpha+=pi; }// move into Quadrant II
                                     if ((dh<0)&&(dv<0))  { alpha-=pi; }// move into Quadrant III
                                   }
                       else if (dv>=0) { alpha=pi/2; } // straight up
                            else { alpha=-pi/2; } // straight down
                       // The head shape points down at theta=0, so adding pi/2 makes alpha=0 a
                       // right-pointing head.
                       theta=pi/2+alpha; //Add pi/2 to the angle of the vector to get the arrowhead angle 
                       vLen=(int)(Math.sqrt((dh*Sh)*(dh*Sh)+(dv*Sv)*(dv*Sv))/s);
                       // The head grows with arrow length but stays between 3 and 5 pixels wide,
                       // and twice that long.
                       a=vLen/5; if (a>5) a=5; if (a<3) a=3; b=2*a; // arrowhead proportions as a function of vector length
                       // s is zero only when every grid sample was zero or failed. The vectors are
                       // then drawn at raw length.
                       if (s>0.0)
                         { g.drawLine((int)(hD*Sh),(int)(vD*Sv),(int)((hD+dh/s)*Sh),(int)((vD+dv/s)*Sv));//normalized
                           // Arrows of one pixel or less get no head.
                           if (vLen>1)
                              { int hP=(int)((hD+dh/s)*Sh),vP=(int)((vD+dv/s)*Sv);// coords of the arrow head
                                g.drawLine(X(-a,-b,theta,hP,vP),Y(-a,-b,theta,hP,vP),X(0,0,theta,hP,vP),Y(0,0,theta,hP,vP));
                                g.drawLine(X( a,-b,theta,hP,vP),Y( a,-b,theta,hP,vP),X(0,0,theta,hP,vP),Y(0,0,theta,hP,vP));
                              }
                         } 
                       else { g.drawLine((int)(hD*Sh),(int)(vD*Sv),(int)((hD+dh)*Sh),(int)((vD+dv)*Sv));// not normalized
                            }
                     }
                   hD=hMin+(j+1)*xStep;
                 }
               hD=hMin+xStep;// start at the left of the drawing region
               vD=vMax-(i+1)*yStep; // go down to the next point on the vertical step
             }  
           if (vFldColorOn) // draw the color scale near the top left-hand corner
             { for (int i=5;i<15;i++)
                 { p.y=vMax-(i-19)*dy;
                   k=-5;
                   for (int j=5;j<pWidth-1&&k<numColors;j++,k++)
                     { p.x=hMin+j*dx;
                       if (k>=0&&k<numColors) { g.setColor(colorMap[k]); }
                                         else { g.setColor(Color.black); }
                       g.drawLine((int)(p.x*Sh),(int)(p.y*Sv),(int)(p.x*Sh),(int)(p.y*Sv));
                     }
                 }
               g.setColor(Color.black); 
               // draw a box around the color scale
               g.drawRect((int)(hMin*Sh)+5,(int)((vMax+19*dy)*Sv)+5,numColors+4,10); 
             }
           view.params.editViewParamsPanel.mapB.setEnabled(true); // enable this button now that the direction field is finished
           view.appWindow.setResizable(view.okToResize);
         }
     }
   g.setColor(Color.red);
   // Clip to the plotted window. The height is negated because Sv is negative.
   clipRect=new Rectangle((int)(hMin*Sh),(int)(vMax*Sv),(int)((hMax-hMin)*Sh),-(int)((vMax-vMin)*Sv));
   g.setClip(clipRect);
   if(model.flowDefined&&model.agf&&viewState.plotState==2)
     { // graph the generating lines and points of the flow
       Vector lines=model.lines;
       for(int i=0;i<lines.size();i++)
          { // The first numL entries of model.lines are real lines. The rest are complex lines,
            // each followed by its conjugate.
            if(i<model.numL)
              { RealLine Li=(RealLine)lines.elementAt(i);
                if(R2Plus==false)
                  { double x=Li.c;
                    double y=Li.d;
                    if(!threeDOn&&!xyz3DOn)
                      { g.fillOval((int)(x*Sh)-3,(int)(y*Sv)-3,6,6); }
                    else if(!xyz3DOn)
                      { PointD A=toScreen(new PointD(x,y,0,0,0),M);
                        g.fillOval((int)(A.x*Sh)-3,(int)(A.y*Sv)-3,6,6); }
                    // With b near zero the line is vertical, so y cannot be solved from x and the
                    // line is drawn at h=c.
                    if(Math.abs(Li.b)<=1.0E-10) 
                      { // vertical line
                        if(!threeDOn&&!xyz3DOn)
                          { g.drawLine((int)(Li.c*Sh),(int)(vMin*Sv),(int)(Li.c*Sh),(int)(vMax*Sv)); }
                        else if(!xyz3DOn)
                          { double s=10.0;
                            PointD A=toScreen(new PointD(Li.c,s*vMin+Li.c,0,0,0),M);
                            PointD B=toScreen(new PointD(Li.c,s*vMax+Li.c,0,0,0),M);
                            g.drawLine((int)(A.x*Sh),(int)(A.y*Sv),(int)(B.x*Sh),(int)(B.y*Sv)); }
                      }
                    else { double x1=hMin,y1=Li.d-Li.a*(x1-Li.c)/Li.b,x2=hMax,y2=Li.d-Li.a*(x2-Li.c)/Li.b;
                           // Solves a(x-c)+b(y-d)=0 for y at both window edges.
                           if(!threeDOn&&!xyz3DOn)
                             { g.drawLine((int)(x1*Sh),(int)(y1*Sv),(int)(x2*Sh),(int)(y2*Sv)); }
                           else if(!xyz3DOn)
                             { double s=10.0; // plot the line on a larger scale in the 3D view
                               x1=s*hMin; y1=Li.d-Li.a*(x1-Li.c)/Li.b;
                               x2=s*hMax; y2=Li.d-Li.a*(x2-Li.c)/Li.b;
                               PointD A=toScreen(new PointD(x1,y1,0,0,0),M);
                               PointD B=toScreen(new PointD(x2,y2,0,0,0),M);
                               g.drawLine((int)(A.x*Sh),(int)(A.y*Sv),(int)(B.x*Sh),(int)(B.y*Sv)); }
                         }
                  }
                else { double a=Li.a;
                       double b=Li.b;
                       double c=Li.c;
                       double d=Li.d;
                       PointD p=new PointD(c,d);
                       if(R2Plus) p.toUV();
                       g.fillOval((int)(p.x*Sh)-3,(int)(p.y*Sv)-3,6,6);
                       // Two passes, with dt=-0.1 and then 0.1 (the next value, 0.3, ends the
                       // loop). Each walks the line from (c,d) until a coordinate leaves -10..10.
                       for(double dt=-0.1;dt<0.3;dt+=(0.2)) 
                         { p=new PointD(c,d);
                           double t=dt;
                           while (p.x > -10.0 && p.x < 10.0 && p.y > -10.0 && p.y < 10.0)
                             { PointD p1=new PointD(b*t+c,-a*t+d);
                               if(R2Plus) { p.toUV();
                                            p1.toUV(); 
                                            g.drawLine((int)(p.x*Sh),(int)(p.y*Sv),(int)(p1.x*Sh),(int)(p1.y*Sv)); 
                                            if(R2Plus) { p1.toXY(); }
                                            p=p1;
                                          }
                               t+=dt;
                             }
                         }
                     }
              }
            else { ComplexLine Ii=(ComplexLine)lines.elementAt(i);
                   // Each complex line and its conjugate get a green dot at their own (c,d).
                   PointD p=new PointD(Ii.c,Ii.d);// one point on each complex line
                   if(R2Plus) { p.toUV(); }
                   g.setColor(Color.green);
                   if(!threeDOn&&!xyz3DOn)
                     { g.fillOval((int)(p.x*Sh)-3,(int)(p.y*Sv)-3,6,6); }
                   else if(!xyz3DOn)
                     { PointD A=toScreen(new PointD(p.x,p.y,0,0,0),M);
                       g.fillOval((int)(A.x*Sh)-3,(int)(A.y*Sv)-3,6,6); }
                   g.setColor(Color.red);
                 }
          }
     }
   g.translate(-Th,-Tv); // reset the origin back to (0,0)
 }
 private void graphTrajectories(Graphics g)
 { // graph the stored trajectories for the current plotState
   // mapB names the view the button switches to, not the current one. With two equations, label
   // Ode means the EMap view, IMap means the Ode view and EMap means the IMap view, as the cases
   // below spell out.
   if(view.msg.getText().startsWith("The")&&model.numEqns==2&&view.params.editViewParamsPanel.mapB.getText()=="Ode")
     { stateName="EMap"; }
   if(!view.menuBar.gallery.isEmpty()&&view.menuBar.sfd.getSfp().flowList!=null&&view.menuBar.sfd.getSfp().flowList.getSelectedValue()!=null)
     { String str=(String)view.menuBar.sfd.getSfp().flowList.getSelectedValue();
       String mapBText=view.params.editViewParamsPanel.mapB.getText();
       if(mapBText=="IMap") { stateName="Ode"; view.msg.setText(stateName+" \""+str+"\" in \""+view.menuBar.gallery.name+".\""); }
       if(model.numEqns==2) 
         { if(mapBText=="EMap") { stateName="IMap";
                                  // The busy cursor stays until the cursor reset at the end of
                                  // this method.
                                  setCursor(busy); 
                                  view.msg.setText(stateName+" \""+str+"\" in \""+view.menuBar.gallery.name+".\""); 
                                } // cursor reset below
           if(mapBText=="Ode")  { stateName="EMap"; view.msg.setText(stateName+" \""+str+"\" in \""+view.menuBar.gallery.name+".\""); }
         }
       else if(mapBText=="Ode") { stateName="IMap";
                                  view.msg.setText(stateName+" \""+str+"\" in \""+view.menuBar.gallery.name+".\""); 
                                } 
       view.params.editViewParamsPanel.mapB.setEnabled(true);
     }
   else if(!view.isApplet)
        { String str=view.params.editViewParamsPanel.mapB.getText();
          if(str.equals("IMap")) { str="Ode"; }
          else if(str.equals("EMap")) { str="IMap"; }
          else if(str.equals("Ode")&&model.numEqns==2)  { str="EMap"; }
          else if(str.equals("Ode")&&model.numEqns!=2)  { str="IMap"; }
          stateName=str;
          view.msg.setText("The unnamed working system is not in the gallery yet. You are in the "+str+" view.");
        }
   else { view.msg.setText("To save the working system, download the application version of OdeFactory.");
        }
   Vector startingPoint=viewState.getstartingPoint();
   // The EMap view redraws through a single call with no trajectory, and graphTrajectory then
   // paints the escape-time picture.
   if (stateName == "EMap") { redrawTrajectory(null); }
   else { Enumeration myEnum=startingPoint.elements();
          // trajNumber counts every stored trajectory, including ones from other planes. A
          // trajectory therefore keeps the color trajNumber%5 however the view changes.
          trajNumber=0; // start here
          if(!xyz3DOn) { while(myEnum.hasMoreElements())
                           { trajNumber++; 
                             Trajectory t=(Trajectory)myEnum.nextElement();
                             if( (t.plotState==viewState.plotState) )
                               { redrawTrajectory(t);
                               }
                           }
                       }
          // The (x,y,z) view redraws only trajectories stored in the (x,y), (x,z) and (y,z)
          // planes, codes 5 to 7. xyzPS tells graphTrajectory which plane each one came from.
          if(xyz3DOn) { while(myEnum.hasMoreElements()) // graph the (x,y,z)-view
                          { Trajectory t=(Trajectory)myEnum.nextElement();
                            xyzPS=0; // initialize
                            switch (t.plotState)
                              { case +5: xyzPS=+5; break;
                                case +6: xyzPS=+6; break;
                                case +7: xyzPS=+7; break;
                                default: break;
                              }
                            if(xyzPS!=0) redrawTrajectory(t);
                          }
                      }
        }
   String mapBText=view.params.editViewParamsPanel.mapB.getText();
   if( mapBText=="EMap") setCursor(arrow);
   view.params.editViewParamsPanel.mapB.setEnabled(true);         
 }
 /**
  * task is one of newTraj, extendForward, extendBackward or redraw. A new trajectory integrates
  * forward and backward from the click, an extension continues one end, and redraw recomputes from
  * the stored initial point to at least the stored step counts.
  */
 private void graphTrajectory(String task,Trajectory traj,int hP,int vP)
 { Graphics g=getGraphics();
   boolean lastTraj=false;// 'true' if this trajectory is the last one in the list
   // lastTraj limits the period and last-point messages to the newest trajectory.
   if(traj!=null) { lastTraj=(traj==viewState.getstartingPoint().lastElement()); }
   else lastTraj=(task.equals("newTraj"));
   PointD p0=new PointD();
   Trajectory t=traj;
   int maxTimes=1;
   // Inverse of the screen mapping: with the example window, a click at pixel (237,285) gives
   // (0,0).
   double h0=(hP-Th)/Sh, v0=(vP-Tv)/Sv, h1=0,v1=0,h2=0,v2=0; //(h0,v0) will be an IC, (h1,v1) & (h2,v2) define a line segment
   double x0=model.ic.x, y0=model.ic.y, z0=model.ic.z, w0=model.ic.w, t0=model.ic.t;
   period=-1;// initialize
   int iterations=0;
   int totalPixels=0,blackPixels=0;
   Graphics2D g2d= (Graphics2D)g;
   // Label Ode with two equations means the EMap view. Every pixel is iterated under the map until
   // it escapes, and it is colored by the iteration count.
   if((view.params.editViewParamsPanel.mapB.getText()=="Ode")&&model.numEqns==2) // color each pixel by its escape time under the map
   { setCursor(busy);
     view.params.editViewParamsPanel.mapB.setEnabled(false); // don't reset the button until you have drawn the map
     g.translate(Th,Tv);
     colorMap=colorTables.get(view.menuBar.sfd.selectFlowPanel.colorTableNumber);
     // Escape threshold on x*x+y*y, a radius of about 7.07, or on the larger of x*x and y*y for the
     // square prison. Within this block this local hides the 3D matrix field M.
     int M=50; // escape radius squared
     int a=width-2*border+1;
     int b=height-2*border+4;
     double dx=(hMax-hMin)/a;
     double dy=(vMax-vMin)/b;
     PointD p=new PointD(hMin,vMax,0,0,0);// start in the upper left-hand corner of the graphics area
     int k=0;
     double rSq=0.0;
     int xInt=0,yInt=0;
     float estPercentBlackPixels=0.0f;
     // 100 random pixels are tested first. If at least 99 of them never escape, the whole area is
     // filled black and the per-pixel pass is skipped.
     Random randomGenerator = new Random();// random test pixels to see if the plot is all black 
     int maxTestPixels=100;
     // nextInt needs a positive bound, so the panel must be more than 40 pixels wide and more than
     // 37 high.
     for (int i=0;i<maxTestPixels;i++)
       { xInt=randomGenerator.nextInt(a-1);
         yInt=randomGenerator.nextInt(b-1);
         p.y=vMax-yInt*dy; p.x=hMin+xInt*dx;
         PointD p1=p;
         k=0;
         // A failed iteration keeps the previous point. The count k still ends the loop after
         // numColors-1 = 99 iterations, so k indexes colorMap within 1..99.
         do { try { p1=RK4(p1,1.0); }
              catch(Exception ee) {}
              k++;
              rSq=circle?p1.x*p1.x+p1.y*p1.y:Math.max(p1.x*p1.x,p1.y*p1.y);
            } while(rSq<=M&&k<numColors-1);
         if (rSq<=M) blackPixels++;
       }
     estPercentBlackPixels=((float)blackPixels/maxTestPixels)*100;
     if(estPercentBlackPixels>=99)
       { g.setColor(Color.black);//make the map all black
         g.fillRect((int)(hMin*Sh),(int)(vMax*Sv),a,b);
       }
     else { int pWidth=width-2*border+1;
            for(int i=5;i<15;i++)// draw the color scale
              { p.y=vMax-(i-19)*dy;
                k=-5;
                for (int j=5;j<pWidth-1&&k<numColors;k++,j++)
                  { p.x=hMin+j*dx;
                    // The legend reads the table back to front, from index 99 down.
                    if (k>=0&&k<numColors) { g.setColor(colorMap[numColors-1-k]); }
                                      else { g.setColor(Color.black); }
                    g.drawLine((int)(p.x*Sh),(int)(p.y*Sv),(int)(p.x*Sh),(int)(p.y*Sv));
                  }
              }
            g.setColor(Color.black); 
            // draw a box around the color table
            g.drawRect((int)(hMin*Sh)+5,(int)((vMax+19*dy)*Sv)+5,numColors+4,10);
            int ctNum=view.menuBar.sfd.selectFlowPanel.colorTableNumber;
            int xOffset=numColors+10;
            g.drawString("CT"+ctNum,(int)(hMin*Sh)+5+xOffset,(int)((vMax+19*dy)*Sv)+15);
            g.setColor(Color.yellow);
            p.y=vMax-2*dy;
            int pHeight=height-2*border+1;
            int iMax=pHeight+3;
            int jMax=pWidth;
            // HD mode clears the plot area and halves dx and dy, so each pixel is sampled at four
            // positions. The coordinates are still cast to whole pixels when drawn.
            if (renderInHD)
              { g2d.setStroke(new BasicStroke(1f));
                g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR, 0.5f));
                g2d.setBackground(Color.yellow);
                g2d.fill(new Rectangle2D.Double((int)(hMin*Sh),((int)(vMax*Sv))+6,pWidth,pHeight-6));
                iMax=2*iMax; // twice as many pixels in each direction
                dy=dy/2;
                jMax=2*jMax;
                dx=dx/2;
              }
            for(int i=1;i<iMax;i++)
              { p.x=hMin+dx;
                for(int j=1;j<jMax+4;j++)
                  { totalPixels++;
                    // RK4 returns a new point, so iterating p1 leaves p where it is.
                    PointD p1=p;
                    k=0;
                    do
                      { try { p1=RK4(p1,1.0); }
                        catch (Exception ee) {}
                        k++;
                        rSq=circle?p1.x*p1.x+p1.y*p1.y:Math.max(p1.x*p1.x,p1.y*p1.y);
                        iterations++;
                      } while(rSq<=M&&k<numColors-1);
                    if(renderInHD==false)
                      { if(rSq>M) { g.setColor(colorMap[k]); }
                        else { blackPixels++; g.setColor(Color.black); } 
                      }
                    else { g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f)); 
                           if(rSq>M) { g2d.setColor(colorMap[k]); } 
                           else { blackPixels++; g2d.setColor(new Color (0,0,0)); }
                         }
                    // EMap colors one pixel per sample; the other states draw a 2x2 dot.
                    if (renderInHD==false)
                      { if (stateName=="EMap") g.drawLine((int)(p.x*Sh),(int)(p.y*Sv),(int)(p.x*Sh),(int)(p.y*Sv));
                        else g.fillOval((int)(p.x*Sh)-1,(int)(p.y*Sv)-1,2,2);
                      }
                    else { if (stateName=="EMap") g2d.draw(new Line2D.Double((int)(p.x*Sh),(int)(p.y*Sv),(int)(p.x*Sh),(int)(p.y*Sv)));
                           else g2d.fillOval((int)(p.x*Sh)-1,(int)(p.y*Sv)-1,2,2);
                         }
                    p.x+=dx; // move to the next pixel on the horizontal step
                  }
                p.y-=dy; // move to the next pixel down on the vertical step
              }
          }
     g.translate(-Th,-Tv);
     view.params.editViewParamsPanel.mapB.setEnabled(true);
     setCursor(arrow);
     // Animation needs a stored trajectory to start from.
     if(viewState.startingPoint.isEmpty()) view.params.editViewParamsPanel.animationB.setEnabled(false);
     // After the map, go on with the last stored trajectory only when showIMapOrbitSequence is
     // selected; otherwise leave, unless in EMap with a trajectory still to draw (a new one or an
     // extension).
     if(viewState.startingPoint.isEmpty()==false&&view.menuBar.showIMapOrbitSequence.isSelected())
       t=(Trajectory)viewState.getstartingPoint().lastElement();
     else if (stateName!="EMap"||task.equals("redraw")) { g.dispose(); return; }
   }
   if(task.equals("newTraj")) 
     {//first determine the point from which we are starting
      // 10000,10000 is the value ICDialog passes when ICs were typed. The plotted pair is then
      // taken from model.ic, and the pixel position is recomputed from it.
      if(hP==10000&&vP==10000)
        { switch(viewState.plotState)
            { case  1:
              case  3: 
              case  8:
              case 17: hP=(int)(t0*Sh+Th);vP=(int)(x0*Sv+Tv);h0=t0;v0=x0;break;
              case  2:
              case  5:
              case 11: hP=(int)(x0*Sh+Th);vP=(int)(y0*Sv+Tv);h0=x0;v0=y0;break;
              case  4:
              case  9:
              case 18: hP=(int)(t0*Sh+Th);vP=(int)(y0*Sv+Tv);h0=t0;v0=y0;break;
              case  6: 
              case 12: hP=(int)(x0*Sh+Th);vP=(int)(z0*Sv+Tv);h0=x0;v0=z0;break;
              case  7: 
              case 14: hP=(int)(y0*Sh+Th);vP=(int)(z0*Sv+Tv);h0=y0;v0=z0;break;
              case 10: 
              case 19: hP=(int)(t0*Sh+Th);vP=(int)(z0*Sv+Tv);h0=t0;v0=z0;break;
              case 13: hP=(int)(x0*Sh+Th);vP=(int)(w0*Sv+Tv);h0=x0;v0=w0;break;
              case 15: hP=(int)(y0*Sh+Th);vP=(int)(w0*Sv+Tv);h0=y0;v0=w0;break;
              case 16: hP=(int)(z0*Sh+Th);vP=(int)(w0*Sv+Tv);h0=z0;v0=w0;break;                                                    
              case 20: hP=(int)(t0*Sh+Th);vP=(int)(w0*Sv+Tv);h0=t0;v0=w0;break;
              default: break;
            }
        }
      // The start point takes the plotted pair (h0,v0) from the click and the other coordinates
      // from model.ic. In (t,*) views h0 is the time.
      switch(viewState.plotState)
        { case  1: p0=new PointD(v0,y0,z0,w0,h0);break;
          case  2: p0=new PointD(h0,v0,z0,w0,t0);
                   // In the R2+ view the click lies in the unit disk (u,v), and toXY maps it back
                   // to the plane.
                   if(R2Plus) { p0.toXY(); }
                   break;
          case  3: p0=new PointD(v0,y0,z0,w0,h0);break;
          case  4: p0=new PointD(x0,v0,z0,w0,h0);break;
          case  5: p0=new PointD(h0,v0,z0,w0,t0);break;
          case  6: p0=new PointD(h0,y0,v0,w0,t0);break;
          case  7: p0=new PointD(x0,h0,v0,w0,t0);break;
          case  8: p0=new PointD(v0,y0,z0,w0,h0);break;
          case  9: p0=new PointD(x0,v0,z0,w0,h0);break;
          case 10: p0=new PointD(x0,y0,v0,w0,h0);break;
          case 11: p0=new PointD(h0,v0,z0,w0,t0);break;
          case 12: p0=new PointD(h0,y0,v0,w0,t0);break;
          case 13: p0=new PointD(h0,y0,z0,v0,t0);break;
          case 14: p0=new PointD(x0,h0,v0,w0,t0);break;
          case 15: p0=new PointD(x0,h0,z0,v0,t0);break;
          case 16: p0=new PointD(x0,y0,h0,v0,t0);break;
          case 17: p0=new PointD(v0,y0,z0,w0,h0);break;
          case 18: p0=new PointD(x0,v0,z0,w0,h0);break; 
          case 19: p0=new PointD(x0,y0,v0,w0,h0);break;
          case 20: p0=new PointD(x0,y0,z0,v0,h0);break;
          default: break;
        }
      t=new Trajectory(p0);
      t.plotState=viewState.plotState;
      // drawArrowOnTraj evaluates f at the start. If that throws, maxTimes=0 skips integration,
      // the trajectory is not stored and the ICs are cleared.
      try { drawArrowOnTraj(g,hP,vP,p0);
            maxTimes=2; // a new trajectory is drawn forward and backward
          }
      catch (Exception e) { maxTimes=0; view.msg.setText(e+"");
                            JOptionPane.showMessageDialog(null, "OdeFactory encountered a \"divide-by-zero\" error while solving your "+ 
                            "\nsystem. Look for denominators that are, or can become, zero and adjust "+
                            "\nyour axis parameters and/or ICs accordingly. If using zero as the t0 "+ 
                            "\ndefault is causing the issue, shift-click, or shift-R-click, in the "+
                            "\ngraphics area to set a nonzero starting value for t0.");
                            viewState.clearICs();
                          }
     }
   else if(task.equals("extendForward"))
          { p0=t.plusEnd; } 
   else if(task.equals("extendBackward"))
          { p0=t.minusEnd; } 
   else if(task.equals("redraw"))
          { p0=t.initial;
            switch(viewState.plotState)
              { case  1:
                case  3: 
                case  8:
                case 17: h1=p0.t;v1=p0.x;break;
                case  2:
                case  5:
                case 11: h1=p0.x;v1=p0.y;break;
                case  4:
                case  9:
                case 18: h1=p0.t;v1=p0.y;break;
                case  6: 
                case 12: h1=p0.x;v1=p0.z;break;
                case  7: 
                case 14: h1=p0.y;v1=p0.z;break;
                case 10: 
                case 19: h1=p0.t;v1=p0.z;break;
                case 13: h1=p0.x;v1=p0.w;break;
                case 15: h1=p0.y;v1=p0.w;break;
                case 16: h1=p0.z;v1=p0.w;break;                                                            
                case 20: h1=p0.t;v1=p0.w;break;
                default: break;
              }
            // toUV changes p0 in place. The pixel position is taken in disk coordinates and p0 is
            // then restored, because it is the stored initial point.
            try { if(R2Plus) { p0.toUV();
                               h1=p0.x;
                               v1=p0.y;  
                               p0.toXY();// undo the change of p0 to uv 
                             }
                  drawArrowOnTraj(g,(int)(h1*Sh+Th),(int)(v1*Sv+Tv),p0);
                }
            catch(Exception e) { System.out.println("failed in DrawPanel"); }
            maxTimes=2;
          }
   g.translate(Th,Tv);
   Rectangle clipRect=new Rectangle((int)(hMin*Sh),(int)(vMax*Sv),(int)((hMax-hMin)*Sh),-(int)((vMax-vMin)*Sv));
   // clip to the current window view
   g.setClip(clipRect);
   g.setColor(Color.black);
   // A start where |f| is at most 0.03 is drawn in red.
   if (viewState.plotState==2 && !threeDOn) // trajectories starting near a zero of the field are drawn in red
     { PointD v=new PointD();
       double eps=0.03;
       try { v=model.f(0.0,t.initial.x,t.initial.y,0.0,0.0);
             double vNorm=Math.sqrt(v.x*v.x+v.y*v.y);
             if(vNorm<=eps){g.setColor(Color.red);}
           } 
       catch(Exception ee) {}
     }
   PMapOn=false; // reset
   String rhsides="";
   // The Poincare map is used only when the 3D view looks along the t axis (all angles zero) and
   // the right-hand sides contain cos(t) or sin(t). Only points at multiples of 2*pi are then
   // plotted.
   if(threeDOn&&!xyz3DOn&&(yaw==0.0&&pitch==0.0&&roll==0.0))
     { rhsides+=view.menuBar.dnAGFd.defNonAGFPanel.xDotFld.getText();// check the right-hand sides for periodic forcing
       rhsides+=view.menuBar.dnAGFd.defNonAGFPanel.yDotFld.getText();
       rhsides+=view.menuBar.dnAGFd.defNonAGFPanel.fnsFld.getText();
       if(rhsides.indexOf("cos(t)")!=-1||rhsides.indexOf("sin(t)")!=-1) {PMapOn=true;}
     }
   int step=1;
   for(int times=1;times<=maxTimes;times++) // first pass is for +t, second for -t
     { PointD p=p0;
       double s;
       // extendBackward runs a single pass with a negative step; the other tasks start forward.
       if(times==1&&!task.equals("extendBackward")) { s=viewState.h; }
       else { s=-viewState.h; }
       int lastStep=viewState.steps;
       if(task.equals("redraw")) // redraw them at the same steps they had before
         { if(times==1) { lastStep=Math.max(lastStep,t.plusSteps); }
                   else { lastStep=Math.max(lastStep,t.minusSteps); }
         }
       // A new trajectory may take up to 10000 steps in each direction, unless the loop bounds
       // below end it first.
       if(task.equals("newTraj")) lastStep=10000;
       boolean inIMapView =(view.params.editViewParamsPanel.mapB.getText()=="EMap")||
                           (view.params.editViewParamsPanel.mapB.getText()=="Ode");
       // EMap always iterates the map forward with s=1, so both passes go forward.
       if(stateName=="EMap") { s=1.0; imapLinesOn=true; }
       if(inIMapView&&task.equals("extendForward")) lastStep=50000;
       Double h=s;
       boolean stopAtBdr=false; // stop when the trajectory leaves the clip region
       if( viewState.plotState==2&&!odeTrajsOn) { lastStep=1; }// only the starting points are shown
       // The loop runs only while |h| stays within 1e-5..1, and h=-1 is excluded, so a map is
       // never iterated backward. Step adaptation that pushes h out of this range ends the pass.
       for (step=0;!stopAtBdr&&step<lastStep&&Math.abs(h)<=1&&Math.abs(h)>=1e-5&&h!=-1;step++)
         { PointD p1;
           try { p1=RK4(p,h);
                 // An ODE step grows tenfold when it moves less than one pixel and shrinks tenfold
                 // when it moves more than four, with one adjustment per step. With pixel=0.01, a
                 // 0.002 move at h=0.001 is retried with h=0.01. It never grows to exactly 1, the
                 // step that means a map iteration.
                 if(Math.abs(h)!=1)// adapt the step size to the pixel size
                   { if(p1.distTo(p)<pixel&&Math.abs(10.0*h)!=1) { h=10.0*h; p1=RK4(p,h); }
                     if(p1.distTo(p)>4.0*pixel) { h=h/10.0; p1=RK4(p,h); }
                   }
                 // mark sign changes of x for this gallery system
                 if(view.menuBar.gallery.name.equals("ClassicalHeliumAtom")&&p1.x*p.x<0) 
                   { g.setColor(Color.red);
                     g.fillOval((int)(((p1.x+p.x)/2)*Sh)-3,(int)(((p1.y+p.y)/2)*Sv)-3,6,6);
                     g.setColor(Color.black);
                   }
               } 
           catch(Exception e) 
               { step--; break; }
           // Negative codes come from the (x,y,z) view: -21 plots like (x,y) and -23 like (y,z).
           switch(viewState.plotState)
             { case -23:
               case   7:
               case  14: h1=p.y;v1=p.z;h2=p1.y;v2=p1.z;break;
               case -21:
               case   2:
               case   5:
               case  11: h1=p.x;v1=p.y;h2=p1.x;v2=p1.y;break;
               case   1:
               case   3:
               case   8:
               case  17: h1=p.t;v1=p.x;h2=p1.t;v2=p1.x;break;
               case   4:
               case   9:
               case  18: h1=p.t;v1=p.y;h2=p1.t;v2=p1.y;break;
               case   6:
               case  12: h1=p.x;v1=p.z;h2=p1.x;v2=p1.z;break;
               case  10:
               case  19: h1=p.t;v1=p.z;h2=p1.t;v2=p1.z;break;
               case  13: h1=p.x;v1=p.w;h2=p1.x;v2=p1.w;break;
               case  15: h1=p.y;v1=p.w;h2=p1.y;v2=p1.w;break;
               case  16: h1=p.z;v1=p.w;h2=p1.z;v2=p1.w;break;
               case  20: h1=p.t;v1=p.w;h2=p1.t;v2=p1.w;break;
               default: break;
             }
           // toUV changes p and p1 in place; they are turned back near the end of the step.
           if (R2Plus) { p.toUV();
                         p1.toUV();
                         h1=p.x;v1=p.y;h2=p1.x;v2=p1.y;
                       }
           // First the segment's shadow in the t=0 plane is drawn in black, unless a PMap is on.
           // Then the segment is drawn with t on the third axis: red at or after t0, blue before
           // it.
           if(threeDOn)
             { PointD A=toScreen(new PointD(h1,v1,0,0,0),M);
               PointD B=toScreen(new PointD(h2,v2,0,0,0),M);
               g.setColor(Color.black); // plot the projection of the 3D trajectory unless in a PMap
               if (PMapOn==false) g.drawLine((int)(A.x*Sh),(int)(A.y*Sv),(int)(B.x*Sh),(int)(B.y*Sv));
               A=toScreen(new PointD(h1,v1,0,0,p.t),M);
               B=toScreen(new PointD(h2,v2,0,0,p1.t),M);
               if(p.t>=t0) { g.setColor(Color.red); } // t<t0 is plotted in blue
                  else { g.setColor(Color.blue); }
               // Period test for the map in the 3D view. The point at startingStep is the
               // reference, and the first later point within perEps in both x and y gives the
               // period as the step difference. Turning computePeriod off keeps that first result.
               if((!xyz3DOn)&&(view.params.editViewParamsPanel.mapB.getText().equals("EMap")))
                 { if(step==startingStep) startingPoint=p;
                   if(step>startingStep&&showPeriodOn&&lastTraj&&computePeriod&&
                      Math.abs(p.x-startingPoint.x)<perEps&&Math.abs(p.y-startingPoint.y)<perEps)
                     { view.msg.setText("period-"+(step-startingStep)+" cycle");
                       computePeriod=!computePeriod; }
                   // This message is written every step until a match turns computePeriod off.
                   if(showPeriodOn&&lastTraj&&computePeriod) view.msg.setText("orbit is probably not periodic");
                   switch(trajNumber%5)
                     { case 0: g.setColor(Color.black); break;
                       case 1: g.setColor(Color.blue); break;
                       case 2: g.setColor(Color.red); break;
                       case 3: g.setColor(Color.green); break;
                       case 4: g.setColor(Color.magenta); break;
                       default: break;
                     }
                 }
               if(stateName=="EMap") g.setColor(Color.white);
               if (PMapOn==false) g.drawLine((int)(A.x*Sh),(int)(A.y*Sv),(int)(B.x*Sh),(int)(B.y*Sv));
               // A dot where t is within 0.001 of an integer.
               if ((PMapOn==false)&&Math.abs(Math.rint(p.t)-p.t)<1E-3)
                 { g.fillOval((int)(A.x*Sh)-3,(int)(A.y*Sv)-3,6,6); } // a dot at integer times
               if(PMapOn&&Math.abs(Math.IEEEremainder(p.t,2*pi))<=2.0e-3)
                 { g.setColor(Color.black);
                   g.fillOval((int)(A.x*Sh)-1,(int)(A.y*Sv)-2,4,4);} // a dot at multiples of 2*pi
             }
           else if (xyz3DOn)
             { boolean projectionsOn=false;
               // All three planes put x on the first 3D axis, y on the second and z on the third,
               // so trajectories from different planes share one frame.
               if(xyzPS==5)
                 { h1=p.x;v1=p.y;
                   h2=p1.x;v2=p1.y;
                   if(projectionsOn) { PointD A=toScreen(new PointD(v1,0,0,0,h1),M);
                                       PointD B=toScreen(new PointD(v2,0,0,0,h2),M);
                                       g.setColor(Color.black);
                                       g.drawLine((int)(A.x*Sh),(int)(A.y*Sv),(int)(B.x*Sh),(int)(B.y*Sv));
                                     }
                   PointD A=toScreen(new PointD(v1,p.z,0,0,h1),M);
                   PointD B=toScreen(new PointD(v2,p1.z,0,0,h2),M);
                   if(p.t>=t0) { g.setColor(Color.red); } // color=red (blue) for +(-)t
                          else { g.setColor(Color.blue); }
                   g.drawLine((int)(A.x*Sh),(int)(A.y*Sv),(int)(B.x*Sh),(int)(B.y*Sv));
                   if (Math.abs(Math.rint(p.t)-p.t)<1E-3)
                     { g.fillOval((int)(A.x*Sh)-3,(int)(A.y*Sv)-3,6,6); } // a dot at integer times
                 }
               if(xyzPS==6)
                 { h1=p.x;v1=p.z;
                   h2=p1.x;v2=p1.z;
                   if(projectionsOn) { PointD A=toScreen(new PointD(0,v1,0,0,h1),M);
                                       PointD B=toScreen(new PointD(0,v2,0,0,h2),M);
                                       g.setColor(Color.black);
                                       g.drawLine((int)(A.x*Sh),(int)(A.y*Sv),(int)(B.x*Sh),(int)(B.y*Sv));
                                     }
                   PointD A=toScreen(new PointD(p.y,v1,0,0,h1),M);
                   PointD B=toScreen(new PointD(p1.y,v2,0,0,h2),M);
                   if(p.t>=t0) { g.setColor(Color.red); } // color=red (blue) for +(-)t
                          else { g.setColor(Color.blue); }
                   g.drawLine((int)(A.x*Sh),(int)(A.y*Sv),(int)(B.x*Sh),(int)(B.y*Sv));
                   if (Math.abs(Math.rint(p.t)-p.t)<1E-3)
                     { g.fillOval((int)(A.x*Sh)-3,(int)(A.y*Sv)-3,6,6); } // a dot at integer times
                 }
               if(xyzPS==7)
                 { h1=p.y;v1=p.z;
                   h2=p1.y;v2=p1.z;
                   if(projectionsOn) { PointD A=toScreen(new PointD(h1,v1,0,0,0),M);
                                       PointD B=toScreen(new PointD(h2,v2,0,0,0),M);
                                       g.setColor(Color.black);    
                                       g.drawLine((int)(A.x*Sh),(int)(A.y*Sv),(int)(B.x*Sh),(int)(B.y*Sv));
                                     }
                   PointD A=toScreen(new PointD(h1,v1,0,0,p.x),M);
                   PointD B=toScreen(new PointD(h2,v2,0,0,p1.x),M);
                   if(p.t>=t0) g.setColor(Color.red); // color=red (blue) for +(-)t
                          else g.setColor(Color.blue);
                   g.drawLine((int)(A.x*Sh),(int)(A.y*Sv),(int)(B.x*Sh),(int)(B.y*Sv));
                   if (Math.abs(Math.rint(p.t)-p.t)<1E-3)
                     { g.fillOval((int)(A.x*Sh)-3,(int)(A.y*Sv)-3,6,6); } // a dot at integer times
                 }
             }// end 'if xyz3DOn'
           else if(Math.abs(h)!=1) // ODE trajectory
             { g.drawLine((int)(h1*Sh),(int)(v1*Sv),(int)(h2*Sh),(int)(v2*Sv)); 
               // At the first step the start point becomes the reference, and the tolerance is
               // half the first step's length, e.g. 0.01 for a 0.02 step. odePer then sums h until
               // the orbit comes back within that tolerance.
               if(step==0) { odePer=0.0; startingPoint=p; // initialize
                             odePerEps=Math.sqrt((p1.x-startingPoint.x)*(p1.x-startingPoint.x)+(p1.y-startingPoint.y)*(p1.y-startingPoint.y))/2.0;
                           }
               if(h>0.0&&step>0&&showPeriodOn&&lastTraj&&computePeriod)
                 { odePer+=h;
                   if(Math.sqrt((p1.x-startingPoint.x)*(p1.x-startingPoint.x)+(p1.y-startingPoint.y)*(p1.y-startingPoint.y))<odePerEps)
                     { view.msg.setText("period = "+threeDigits.format(odePer));
                       computePeriod=!computePeriod; }
                 }
               // This message fires when the step count reaches this trajectory's stored forward
               // count without a match.
               if(h>0.0&&showPeriodOn&&lastTraj&&computePeriod&&step==t.plusSteps)
                 view.msg.setText("The orbit has a large period or is not periodic. Try more steps.");
             }
           else if(model.numEqns==1) // one-dimensional map
             { if(showTimeSeries) System.out.println("p.x = "+p.x);
               // 1D map: the period is the number of steps after startingStep until x returns
               // within perEps. A difference of 1 is reported as a fixed point.
               if(step==startingStep) startingPoint=p;
               if(step>startingStep&&showPeriodOn&&lastTraj&&computePeriod&&
                  Math.abs(p.x-startingPoint.x)<perEps)
                 { if((step-startingStep)==1)
                     view.msg.setText("period-1 cycle, fixed point, x -> "+p.x);
                   else { view.msg.setText("period-"+(step-startingStep)+" cycle");
                          if(circlesOn)
                            { g.setColor(Color.red);
                              g.drawOval((int)(h2*Sh)-6,(int)(v2*Sv)-6,12,12); }
                        }
                   computePeriod=!computePeriod; }
               switch(trajNumber%5)
                 { case 0: g.setColor(Color.black); break;
                   case 1: g.setColor(Color.blue); break;
                   case 2: g.setColor(Color.red); break;
                   case 3: g.setColor(Color.green); break;
                   case 4: g.setColor(Color.magenta); break;
                   default: break;
                 }
               if(stateName=="EMap") g.setColor(Color.white);
               g.drawLine((int)(h1*Sh),(int)(v1*Sv),(int)(h2*Sh),(int)(v2*Sv));
               if(step==0) g.fillOval((int)(h1*Sh)-3,(int)(v1*Sv)-3,6,6);
               g.fillOval((int)(h2*Sh)-3,(int)(v2*Sv)-3,6,6);
               // Reference comparison: it is true only at the step that took startingPoint.
               if(showPeriodOn&&lastTraj&&p==startingPoint&&circlesOn)
                 { g.setColor(Color.red);
                   g.drawOval((int)(h2*Sh)-6,(int)(v2*Sv)-6,12,12); }
             }
           else { if(showTimeSeries) System.out.println("p.x = "+p.x+" p.y = "+p.y);
                  if(step==startingStep) startingPoint=p;
                  if(step>startingStep&&showPeriodOn&&lastTraj&&computePeriod&&
                     Math.abs(p.x-startingPoint.x)<perEps&&Math.abs(p.y-startingPoint.y)<perEps)
                    { period=step-startingStep;
                      view.msg.setText("period of "+color[trajNumber%5]+" orbit = "+period);
                      if(circlesOn)
                        { g.setColor(Color.red);
                          g.drawOval((int)(h2*Sh)-6,(int)(v2*Sv)-6,12,12); }   
                      computePeriod=!computePeriod; }
                  if(showPeriodOn&&lastTraj&&computePeriod&&step==t.plusSteps)
                    view.msg.setText("The "+color[trajNumber%5]+" orbit has a large period or is not periodic. Try more steps.");
                  switch(trajNumber%5)
                    { case 0: g.setColor(Color.black); break;
                      case 1: g.setColor(Color.blue); break;
                      case 2: g.setColor(Color.red); break;
                      case 3: g.setColor(Color.green); break;
                      case 4: g.setColor(Color.magenta); break;
                      default: break;
                    }
                  if(stateName=="EMap") g.setColor(Color.white);
                  // the add 0.5 trick rounds to the nearest pixel
                  if(imapLinesOn) g.drawLine((int)(h1*Sh+0.5),(int)(v1*Sv+0.5),(int)(h2*Sh+0.5),(int)(v2*Sv+0.5));
                  else if(showTransients) g.fillOval((int)(h2*Sh)-1,(int)(v2*Sv)-1,2,2);
                  else if (step>startingStep) g.fillOval((int)(h2*Sh)-1,(int)(v2*Sv)-1,2,2);
                  if(showPeriodOn&&lastTraj&&p==startingPoint&&circlesOn)
                    { g.setColor(Color.red);
                      g.drawOval((int)(h2*Sh)-6,(int)(v2*Sv)-6,12,12); }
                }
           if (R2Plus) { p.toXY();// put p and p1 back into the regular coordinates
                         p1.toXY(); 
                       }
           // In R2+ the walk stops once the point leaves the square -10..10 in plane coordinates.
           if (R2Plus) { if((p1.x>10.0)||(p1.x<-10.0)||(p1.y>10.0)||(p1.y<-10.0)) { break; } }
           else if(clip&&!clipRect.contains((int)(h2*Sh),(int)(v2*Sv))) // stop at the edge of the view
             { double hInterp=0.0; 
               // The step is scaled by the fraction of the segment inside the crossed edge, so the
               // end lands on the boundary: v1=4, v2=6, vMax=5, h=0.01 gives 0.005. The h edges
               // are tested last, so they win at a corner. If the partial step fails, the full
               // step is kept.
               if(v2>vMax) { hInterp=h*((vMax-v1)/(v2-v1)); }
               if(v2<vMin) { hInterp=h*((vMin-v1)/(v2-v1)); }
               if(h2>hMax) { hInterp=h*((hMax-h1)/(h2-h1)); }
               if(h2<hMin) { hInterp=h*((hMin-h1)/(h2-h1)); }  
               try { p1=RK4(p,hInterp); }
               catch(Exception e) {}
               stopAtBdr=true;
             }
           p=p1;
         } // end of the steps loop
       // The sign of the step decides which end is updated. Extensions add to the stored count;
       // newTraj and redraw replace it.
       if(s>0.0) { t.plusEnd=p; 
                   if (!task.equals("newTraj")&&!task.equals("redraw")) 
                     { t.plusSteps+=step; }
                   else t.plusSteps=step; 
                 } 
            else { t.minusEnd=p; 
                   if (!task.equals("newTraj")&&!task.equals("redraw")) 
                     { t.minusSteps+=step; }
                   else t.minusSteps=step; 
                 }
       computePeriod=true; // reset so it can be redone for a new trajectory
       if(s>0.0&&showLastPointOn&&lastTraj)
         { switch(model.numEqns)
             { case 1: view.msg.setText("last (x,t) = ("+p.x+", "+p.t+")"); break;
               case 2: view.msg.setText("last (x,y,t) = ("+p.x+", "+p.y+", "+p.t+")"); break;
               case 3: view.msg.setText("last (x,y,z,t) = ("+p.x+", "+p.y+", "+p.z+", "+p.t+")"); break;
               case 4: view.msg.setText("last (x,y,z,w,t) = ("+p.x+", "+p.y+", "+p.z+", "+p.w+", "+p.t+")"); break;
               default: break;
             }
         }
     } // for both times
   // Only a trajectory whose start evaluation succeeded (maxTimes 2) is stored. In EMap neither
   // pass runs backward, so the minus end is set to the initial point.
   if (task.equals("newTraj")&&(maxTimes==2)) 
     { if (stateName=="EMap")
         { t.minusEnd=t.initial;
           view.menuBar.showIMapOrbitSequence.setSelected(true);
           view.params.editViewParamsPanel.animationB.setEnabled(true);
         }
       viewState.addTrajectory(t);
     }
   g.translate(-Th,-Tv); 
   g.dispose();
 }
 void graphNewTrajectory(int hP,int vP)
 { graphTrajectory("newTraj",null,hP,vP); } 
 void extendTrajectoryForward(Trajectory t)
 { graphTrajectory("extendForward",t,0,0); } 
 void extendTrajectoryBackward(Trajectory t)
 { graphTrajectory("extendBackward",t,0,0); }  
 void removeTrajectory(Trajectory t)
 { viewState.startingPoint.remove(t);
   viewState.refresh(); 
 } 
 void redrawTrajectory(Trajectory t)
 { graphTrajectory("redraw",t,0,0); } 
 /**
  * Marks the start of a trajectory: a small dot, a circle near an equilibrium, a dot for maps, or
  * a red arrowhead along the tangent for ODEs. Exceptions from f propagate, so graphTrajectory can
  * reject the start.
  */
 private void drawArrowOnTraj(Graphics g,int hP,int vP,PointD p0) 
      throws FlowNotRealException,BadStartingPointException
 { ((Graphics2D) g).setStroke(new BasicStroke(lineThickness));
   if(arrowheadsDisplayOn&&!(threeDOn&&stateName=="IMap"))
     { if(viewState.plotState == 2&&!odeTrajsOn) { g.setColor(Color.black);
                                                   // With the default dotSize of 8 this is a 4-pixel
                                                   // dot.
                                                   int n=dotSize/4;
                                                   g.fillOval(hP-n, vP-n, 2*n, 2*n);
                                                   return;   
                                                 }
       if(viewState.plotState==2) { double eps=0.03;
                                    PointD v=model.f(p0.t,p0.x,p0.y,0.0,0.0);
                                    double vNorm=Math.sqrt(v.x*v.x+v.y*v.y);
                                    if(vNorm<=eps) { if(!threeDOn) g.drawOval(hP-3,vP-3,6,6); // near a fixed point: draw a circle
                                                     return;
                                                   }
                                  }
       if(Math.abs(viewState.h)==1.0) // a map: draw a dot instead of an arrowhead
         { if(stateName=="EMap")
             { g.setColor(Color.red); }
           else { g.setColor(Color.black); }
           g.fillOval(hP-3,vP-3,7,7);
           g.setColor(Color. yellow);
           g.drawOval(hP-3,vP-3,7,7);
           return; 
         }
       if(stateName=="EMap")
         { g.setColor(Color.white);
           g.fillOval(hP-3,vP-3,7,7);
           return;
         }
       // Arrowheads are drawn only when the start lies inside the bordered area.
       if((hP>=border)&&(hP<=width-border)&&(vP>=border)&&(vP<=height-border))
         { // The method of drawing an arrow head:
           // 1.Calculate the trajectory for a short time
           // 2.Obtain the trajectory's tangent vector
           // 3.Finally, draw an arrow head heading in that direction
           PointD p1=new PointD();
           double h1=viewState.h;
           boolean fixedPoint=false;
           p1=RK4(p0,h1);
           while(p1.distTo(p0)>3.0*pixel) { h1/=10.0; p1=RK4(p0,h1); } // shrink the step until it stays within a few pixels
           fixedPoint=p1.distTo(p0)==h1;
           if (R2Plus) {p0.toUV(); p1.toUV(); } // put coords in terms of the unit circle
           double dh=1.0,dv=0.0;
           boolean dotCase=false;
           switch(viewState.plotState)
             { case  1:
               case  3: 
               case  8:
               case 17: dh=p1.t-p0.t;
                        dv=p1.x-p0.x; dotCase=true; break;
               case  2:
               case  5:
               case 11: dh=p1.x-p0.x;
                        dv=p1.y-p0.y; break; 
               case  4:
               case  9:
               case 18: dh=p1.t-p0.t;
                        dv=p1.y-p0.y; dotCase=true; break;
               case  6: 
               case 12: dh=p1.x-p0.x;
                        dv=p1.z-p0.z; break;
               case  7: 
               case 14: dh=p1.y-p0.y;
                        dv=p1.z-p0.z; break;
               case 10: 
               case 19: dh=p1.t-p0.t;
                        dv=p1.z-p0.z; dotCase=true; break;
               case 13: dh=p1.x-p0.x;
                        dv=p1.w-p0.w; break;
               case 15: dh=p1.y-p0.y;
                        dv=p1.w-p0.w; break;
               case 16: dh=p1.z-p0.z;
                        dv=p1.w-p0.w; break;                                                            
               case 20: dh=p1.t-p0.t;
                        dv=p1.w-p0.w; dotCase=true; break;
               default: break;
             }
           double alpha;
           // Same screen-angle computation as in graphFlow.
           if (dh !=0) { alpha=Math.atan(-dv*Sv/(dh*Sh));
                         if ((dh<0)&&(dv>=0)) { alpha+=pi; }// move into Quadrant II
                         if ((dh<0)&&(dv<0))  { alpha-=pi; }// move into Quadrant III
                       }
           else if (dv>=0) { alpha=pi/2; } // straight up
                else { alpha=-pi/2; } // straight down
           double theta=pi/2+alpha; //Add pi/2 to the angle of the tangent vector to get the arrowhead angle
           g.setColor(Color.red);
           int a=5,b=2*a; // establishes the arrow proportions
           // Heads are drawn only in 2D views, and at fixed points only in plotState 1.
           if (!threeDOn&&!xyz3DOn&&(!fixedPoint||viewState.plotState==1))
             { g.drawLine(X(-a,-b,theta,hP,vP),Y(-a,-b,theta,hP,vP),X(0,0,theta,hP,vP),Y(0,0,theta,hP,vP));
               g.drawLine(X(a,-b,theta,hP,vP),Y(a,-b,theta,hP,vP),X(0,0,theta,hP,vP),Y(0,0,theta,hP,vP));
             }
           if (R2Plus) p0.toXY(); // put p0 back into the regular coordinates
         }
     }
 }
 /**
  * Classical fourth-order Runge-Kutta step of size h for (x,y,z,w), with t advanced by h.
  * Exceptions from model.f pass to the caller.
  */
 public PointD RK4(PointD p,double h) 
        throws FlowNotRealException,BadStartingPointException
 { // a plot thread that a later paint replaced stops here, at its next step
   if (Thread.currentThread() instanceof PlotTrajectoriesThread) { ((PlotTrajectoriesThread)Thread.currentThread()).checkStopped(); }
   double x=p.x;
   double y=p.y;
   double z=p.z; 
   double w=p.w;
   double t=p.t;
   PointD dp=model.f(t,x,y,z,w);
   // A step of exactly 1.0 always means one map iteration, taking f's value as the next point. An
   // ODE step must therefore never be exactly 1.0.
   if (h==1.0){ return new PointD(dp.x,dp.y,dp.z,dp.w,p.t+h); } // a step of 1 means one iteration of a map
   double kx1=h*dp.x;
   double ky1=h*dp.y;
   double kz1=h*dp.z;
   double kw1=h*dp.w;
   dp=model.f(t+h/2.0,x+kx1/2.0,y+ky1/2.0,z+kz1/2.0,w+kw1/2.0);
   double kx2=h*dp.x;
   double ky2=h*dp.y;
   double kz2=h*dp.z;
   double kw2=h*dp.w;
   dp=model.f(t+h/2.0,x+kx2/2.0,y+ky2/2.0,z+kz2/2.0,w+kw2/2.0);
   double kx3=h*dp.x;
   double ky3=h*dp.y;
   double kz3=h*dp.z;
   double kw3=h*dp.w;
   dp=model.f(t+h,x+kx3,y+ky3,z+kz3,w+kw3);
   double kx4=h*dp.x;
   double ky4=h*dp.y;
   double kz4=h*dp.z;
   double kw4=h*dp.w;
   // Weights 1,2,2,1 over 6.
   return new PointD(x+(kx1+2.0*kx2+2.0*kx3+kx4)/6.0,
                     y+(ky1+2.0*ky2+2.0*ky3+ky4)/6.0,
                     z+(kz1+2.0*kz2+2.0*kz3+kz4)/6.0,
                     w+(kw1+2.0*kw2+2.0*kw3+kw4)/6.0,
                     p.t+h);
 }
 /**
  * Builds a point with the two plotted coordinates set and all others zero. States not listed,
  * including the (t,*) views other than 1, give the origin.
  */
 public PointD newP(double h0,double v0,int PS) // for animation
 {PointD p=new PointD();
  switch (PS)
    { case  1: p=new PointD(v0,0,0,0,h0);break;
      case  2:
      case  5:
      case 11: p=new PointD(h0,v0,0,0,0);break;
      case  6:
      case 12: p=new PointD(h0,0,v0,0,0);break;
      case  7: 
      case 14: p=new PointD(0,h0,v0,0,0);break;
      case 13: p=new PointD(h0,0,0,v0,0);break;
      case 15: p=new PointD(0,h0,0,v0,0);break;
      case 16: p=new PointD(0,0,h0,v0,0);break;
      default: break;
    }
   return p;
 }
 /**
  * Pixel column of p in plane PS, the inverse of (hP-Th)/Sh. Unlisted states give 0.
  */
 public int gethP(PointD p, int PS) // for animation
 {int i=0;
  switch (PS)
    { case  1: i=(int) (Th+p.t*Sh); break;  
      case  2:
      case  5:
      case  6:
      case 11: 
      case 12:
      case 13: i=(int) (Th+p.x*Sh);break;
      case  7: 
      case 14: 
      case 15: i=(int) (Th+p.y*Sh);break;
      case 16: i=(int) (Th+p.z*Sh);break;
      default: break;
    }
   return i;
 }
 public int getvP(PointD p, int PS) // for animation
 {int i=0;
  switch (viewState.plotState)
    { case  1: i=(int) (Tv+p.x*Sv); break;
      case  2:
      case  5:
      case 11: i=(int) (Tv+p.y*Sv);break;
      case  6: 
      case  7: 
      case 12:
      case 14: i=(int) (Tv+p.z*Sv);break;
      case 13: 
      case 15: 
      case 16: i=(int) (Tv+p.w*Sv);break;
      default: break;
    }
   return i;
 }
  /**
   * One Dot per random point plus one per stored trajectory of this plane.
   */
  public void animation(int dots,long delay,int duration,Color dotColor)
 {Dot [] dot=new Dot[dots+viewState.getstartingPoint().size()];
  PointD p=new PointD();
  double viewWidth=width-2*border; // width of viewport in pixels
  double viewHeight=height-2*border; // height of viewport in pixels
  double xRange=hMax-hMin; // horizontal range in model units
  double yRange=vMax-vMin; // vertical range in model units
  double xMin=hMin;
  double yMin=vMin;
  double xMax=hMax;
  double yMax=vMax;
  boolean dotsGrid=false; // 'true' if the axis fields hold a different range for a dot grid
  // In plotState 2, axis fields that differ from the window (as a ctrl-move selection leaves them)
  // make the dots fill that range instead.
  if (viewState.plotState==2)
    { try { double hMinC=Double.parseDouble(view.params.editViewParamsPanel.hMinFld.getText());
            double hMaxC=Double.parseDouble(view.params.editViewParamsPanel.hMaxFld.getText());
            double vMinC=Double.parseDouble(view.params.editViewParamsPanel.vMinFld.getText());
            double vMaxC=Double.parseDouble(view.params.editViewParamsPanel.vMaxFld.getText());
            if (hMinC!=hMin||hMaxC!=hMax||vMinC!=vMin||vMaxC!=vMax)
              { xRange=hMaxC-hMinC;
                yRange=vMaxC-vMinC;
                xMin=hMinC;
                yMin=vMinC;
                xMax=hMaxC;
                yMax=vMaxC;
                dotsGrid=true;
              }
          }
      catch (NumberFormatException nx) {}
    }
  if (view.params.editViewParamsPanel.mapB.getText()=="IMap")
    { if(selectionRectOn&&dotsGrid)
        { if(dot.length-viewState.getstartingPoint().size()>5)
            { int n=(int)Math.sqrt(dot.length-viewState.getstartingPoint().size()); // dots per side of the grid
              // More than 5 dots give a square grid of floor(sqrt(dots)) per side. 50 dots give 7
              // by 7 = 49 dots, spaced at a sixth of the range. At least 2 per side keeps n-1
              // nonzero.
              Dot [] dotGrid=new Dot[n*n];
              double dX=(xMax-xMin)/(n-1);
              double dY=(yMax-yMin)/(n-1);
              int k=0;
              double y=yMax;
              for (int row=0;row<n;row++)
                { double x=xMin;
                  for(int col=0;col<n;col++)
                    { p=newP(x,y,viewState.plotState);
                      dotGrid[k]=new Dot(delay,duration,p,dotColor,3*dotSize/4,false);
                      x=xMin+((col+1)*dX);
                      k++;
                    }
                  y=yMax-((row+1)*dY);
                }
              for (int i=0;i<dotGrid.length;i++)
                { dotGrid[i].start(); 
                  // The 1 ms pause staggers the starts.
                  try {Thread.sleep(1);}catch (Exception e) {}
                }
            }
          else // dots around the edge of the selected rectangle
            { double x=0.0,y=0.0;
              // With 5 or fewer dots, 20 dots go on the rectangle's edge: 6 each on top and bottom
              // including the corners, and 4 each on the sides.
              double dX=(xMax-xMin)/5;
              double dY=(yMax-yMin)/5;
              Dot [] polyDotList=new Dot[20];
              int k=0;
              for (int i=0;i<6;i++)// top and bottom edges
                { x=xMin+i*dX;
                  y=yMax;
                  p=newP(x,y,viewState.plotState);
                  polyDotList[k]=new Dot(delay,duration,p,dotColor,3*dotSize/4,false);
                  k++;
                  x=xMin+i*dX;
                  y=yMin;
                  p=newP(x,y,viewState.plotState);
                  polyDotList[k]=new Dot(delay,duration,p,dotColor,3*dotSize/4,false);
                  k++;
                }  
              for (int j=1;j<=4;j++)// left and right edges
                { x=xMin;
                  y=yMax-j*dY;
                  p=newP(x,y,viewState.plotState);
                  polyDotList[k]=new Dot(delay,duration,p,dotColor,3*dotSize/4,false);
                  k++;
                  x=xMax;
                  y=yMax-j*dY;
                  p=newP(x,y,viewState.plotState);
                  polyDotList[k]=new Dot(delay,duration,p,dotColor,3*dotSize/4,false);
                  k++;
                } 
              for (int i=0;i<20;i++)
                { polyDotList[i].start();
                  try {Thread.sleep(1);} catch (Exception e) {}
                }
            } 
        }
      else { for (int i=0;i<dots;i++) // random dots
               { double h0=xMin+Math.random()*xRange; 
                 double v0=yMin+Math.random()*yRange;
                 p=newP(h0,v0,viewState.plotState);
                 if (odeTrajsOn) {dot[i]=new Dot(delay,duration,p,dotColor,dotSize,false);}
                 else { dot[i]=new Dot(delay,duration,p,dotColor,dotSize/2,false);}
               }
             for (int i=0;i<dots;i++) 
               { dot[i].start(); 
                 try {Thread.sleep(1);}catch (Exception e) {}
               }
           }
    }
  if (view.params.editViewParamsPanel.mapB.getText()=="IMap")
    { // animate the starting points of the trajectories in this view
      // Starting-point dots go after the random ones in the array.
      int j=dots;   
      Vector startingPoint=viewState.getstartingPoint();
      Enumeration myEnum=startingPoint.elements();
      while(myEnum.hasMoreElements())
        { Trajectory t=(Trajectory) myEnum.nextElement();
          if(t.plotState==viewState.plotState) 
            { if (odeTrajsOn) {dot[j]=new Dot(delay,duration,t.initial,dotColor,dotSize,true);}
              else { dot[j]=new Dot(delay,duration,t.initial,dotColor,dotSize/2,true);}
              dot[j].start(); 
              try {Thread.sleep(1);}catch (Exception e) {}
              j++;
            }
        }
    }
  else { Trajectory t=(Trajectory) viewState.getstartingPoint().lastElement();
         // Outside the IMap label only the last trajectory's start is animated. The list must not
         // be empty, or lastElement throws.
         dot[0]=new Dot(delay,duration,t.initial,dotColor,dotSize,true);
         dot[0].start();
       }
 }
  @Override
  public void mouseClicked(MouseEvent e) 
  {if (mouseTrace)
     { if (e.isMetaDown()) {System.out.println("right click");}
       else {System.out.println("left click");}
     }
   // Clicks are ignored while an animation runs.
   if (animationOn) return;
   int hP=e.getX();
   int vP=e.getY();
   boolean clickInBorder=((vP<=border)||(vP>=height-border)||(hP<=border)||(hP>=width-border));//we clicked in the border
   // Ctrl or alt clicks in the border zoom about the window center. Ctrl halves both ranges while
   // both half-ranges exceed 1, otherwise it shrinks them to a tenth. Alt doubles the ranges while
   // either half-range times 10 exceeds 1, otherwise it grows them tenfold. Under ctrl a 10 by 10
   // window becomes 5 by 5.
   if(!R2Plus&&clickInBorder&&(e.isControlDown()||e.isAltDown())) // zoom in with ctrl, zoom out with alt
     { double hMin=viewState.gethMin();
       double hMax=viewState.gethMax();
       double vMin=viewState.getvMin();
       double vMax=viewState.getvMax();
       // zoom around the center of the screen (not pixel where mouse clicked)
       double zoomFactor=1.0;
       double widthCurr=(hMax-hMin);
       double heightCurr=(vMax-vMin);
       if(e.isControlDown())
         { if (((widthCurr/2.0)>1.0)&&((heightCurr/2.0)>1.0)) { zoomFactor=1/2.0; }
                                                         else { zoomFactor=1/10.0; }
         }
       else
         { if(((widthCurr/2.0)*10.0>1.0)||((heightCurr/2.0)*10.0>1.0)) { zoomFactor=2/1.0; }
           else { zoomFactor=10/1.0; }
         }
       double newWidth=zoomFactor*(hMax-hMin);
       double newHeight=zoomFactor*(vMax-vMin); 
       double hCtr=(hMin+hMax)/2.0;
       double vCtr=(vMin+vMax)/2.0;
       hMin=hCtr-newWidth/2.0;
       hMax=hCtr+newWidth/2.0;
       vMin=vCtr-newHeight/2.0;
       vMax=vCtr+newHeight/2.0;
       viewState.sethvMinMax(hMin, hMax, vMin, vMax); 
       return;
     }  
   if(!clickInBorder&&e.isAltDown()&&!e.isMetaDown())// re-center at the clicked pixel
     { if (mouseTrace) { System.out.println("!clickInBorder&&e.isAltDown()&&!e.isMetaDown()");  
                         System.out.println("center at cursor = alt-L-click in graphics area");
                       }
       // The window shifts by the offset between the clicked point and the old center. Clicking
       // model (2,1) with the center at (0,0) moves all four limits by (2,1).
       double newCtrX=(hP-Th)/Sh;
       double newCtrY=(vP-Tv)/Sv;
       double oldCtrX=(viewState.gethMax()+viewState.gethMin())/2;
       double oldCtrY=(viewState.getvMax()+viewState.getvMin())/2;
       DecimalFormat sixDigits=new DecimalFormat("0.000000");
       view.params.editViewParamsPanel.ctrX.setText(sixDigits.format(newCtrX));
       view.params.editViewParamsPanel.ctrY.setText(sixDigits.format(newCtrY));
       double deltaX=newCtrX-oldCtrX;
       double deltaY=newCtrY-oldCtrY;
       double oldhMin=viewState.gethMin();
       double oldhMax=viewState.gethMax();
       double oldvMin=viewState.getvMin();
       double oldvMax=viewState.getvMax();
       double hMin=oldhMin+deltaX;
       double hMax=oldhMax+deltaX;
       double vMin=oldvMin+deltaY;
       double vMax=oldvMax+deltaY;
       viewState.sethvMinMax(hMin, hMax, vMin, vMax);
       // In 1D the field button stands for a slope field, so its V label becomes S.
       if (model.numEqns==1) // re-enable the slope field switch and reset its text
         { view.params.editViewParamsPanel.vectorFldB.setEnabled(true);
           if(view.params.editViewParamsPanel.vectorFldB.getText().equals("V On"))
             { view.params.editViewParamsPanel.vectorFldB.setText("S On"); }// S for slope for 1D
           else { view.params.editViewParamsPanel.vectorFldB.setText("S Off"); }
         } 
       return;
     }        
   if((threeDOn==false)&&(xyz3DOn==false))
     { if(!R2Plus&&clickInBorder)
         { // pan using clicks in the border
           if (mouseTrace) System.out.println("pan = not in R2+ & not redrawing & L-click in border");
           // Corners are tested before edges, so a corner click pans diagonally.
           if((R2Plus==false)&&(vP<=border)&&(hP<=border))
             { viewState.scrollUpLeft(); }
           else if((R2Plus==false)&&(vP<=border)&&(hP>=width-border))
             { viewState.scrollUpRight(); }
           else if((R2Plus==false)&&(vP>=height-border)&&(hP<=border))
             { viewState.scrollDownLeft(); }
           else if((R2Plus==false)&&(vP>=height-border)&&(hP>=width-border))
             { viewState.scrollDownRight(); }
           else if((R2Plus==false)&&(vP<=border))
             { viewState.scrollUp(); }
           else if((R2Plus==false)&&(vP>=height-border))
             { viewState.scrollDown(); }
           else if((R2Plus==false)&&(hP<=border))
             { viewState.scrollLeft(); }
           else if((R2Plus==false)&&(hP>=width-border))
             { viewState.scrollRight(); }
           if(model.numEqns==0)
             { view.buttonPanel.tBtn.setEnabled(false);
               view.buttonPanel.xBtn.setEnabled(false);
               view.buttonPanel.yBtn.setEnabled(false);
             }
           if(model.numEqns==1) view.buttonPanel.yBtn.setEnabled(false);
           if (model.numEqns==1) // re-enable the slope field switch and reset its text
             { view.params.editViewParamsPanel.vectorFldB.setEnabled(true);
               if(view.params.editViewParamsPanel.vectorFldB.getText().equals("V On"))
                 { view.params.editViewParamsPanel.vectorFldB.setText("S On"); }// S for slope for 1D
               else { view.params.editViewParamsPanel.vectorFldB.setText("S Off"); }
             } 
         }
       else // we clicked in the graphics area
         { double eps=4.0/Math.min(Sh,-Sv); // = 4 pixels in model units
           // eps above is 4 pixels measured on the axis with fewer pixels per unit. Sh=43.5 and
           // Sv=-53 give 4/43.5, about 0.092.
           boolean onALine=false;
           if(!R2Plus&&model.agf&&viewState.plotState==2)
             { if (mouseTrace) System.out.println("text-edit AGF generator = not in R2+ & L-click on generator");
               Vector lines=model.lines;
               RealLine Li=null;
               ComplexLine Ii=null;
               for(int i=0;i<lines.size();i++)
                  { if(i<model.numL)
                      { Li=(RealLine)lines.elementAt(i);
                        if(Li.almostContains((hP-Th)/Sh,(vP-Tv)/Sv,eps))
                          { if (e.isShiftDown())
                              { new EditRLineDialogS(view,Li,i); }
                            else { new EditRLineDialog(view,Li,i); }
                            onALine=true; 
                          }
                      }
                    else { Ii=(ComplexLine)lines.elementAt(i);
                           if(Ii.almostContains((hP-Th)/Sh,(vP-Tv)/Sv,eps))
                             { if (e.isShiftDown())
                                 { new EditCLineDialogS(view,Ii,(i-model.numL)/2); }
                               else { new EditCLineDialog(view,Ii,(i-model.numL)/2); }
                               onALine=true;
                               i++; // skip the conjugate line
                             }
                         }
                  }
             }
           if (mouseTrace) System.out.println("edit a traj = not in R2+ & L-click");
           Vector traj=viewState.getstartingPoint();
           Vector selected=new Vector();
           for (int i=0;i<traj.size();i++)
              { Trajectory t=(Trajectory)traj.elementAt(i);
                if(t.plotState==viewState.plotState)
                  { if(!R2Plus)
                      { if(t.almostContains((hP-Th)/Sh,(vP-Tv)/Sv,eps,viewState.plotState))
                          selected.addElement(t);
                      }
                    else { double u=(hP-Th)/Sh;
                           double v=(vP-Tv)/Sv;
                           // Maps disk coordinates back to the plane: (x,y)=(u,v)/sqrt(1-u*u-v*v),
                           // and the tolerance grows by that factor squared. A click on or outside
                           // the unit circle gives NaN.
                           double denom=Math.sqrt(1-u*u-v*v);
                           double x=u/denom;
                           double y=v/denom;
                           if(t.almostContains(x,y,eps/denom/denom,viewState.plotState)) selected.addElement(t);
                         }
                  }
              }
           // isMetaDown is how Swing reports the right button. A click on stored trajectories
           // opens their editors, or removes them on a right click, instead of starting a new one.
           if(selected.size()>0 && !e.isAltDown())
             { for (int i=0;i<selected.size();i++)
                 { if (!e.isMetaDown())
                     { new EditTrajDialog(this,(Trajectory)selected.elementAt(i),i); }
                   else // right-click removes the trajectory
                     { removeTrajectory((Trajectory)selected.elementAt(i)); }
                 }
               return;
             }
           if(model.flowDefined)
             { if (mouseTrace) System.out.println("plot a new traj = L-click");
               // A click on a generator line opened its editor and starts no trajectory.
               if (onALine) return;
               if(R2Plus) // trajectories must start inside the unit circle in the R2+ view
                 { double hD=(hP-Th)/Sh;
                   double vD=(vP-Tv)/Sv;
                   if (hD*hD+vD*vD>=1.0)
                     { view.msg.setText("In the R2+ view, all trajectories must start within the unit circle."); }
                   else { view.msg.setText("");
                          graphNewTrajectory(hP,vP); 
                        }
                   return;
                 }
               char ic1=' ';
               char ic2=' ';
               char ic3=' ';
               char ic4=' ';
               char ic5=' ';
               int currPS=viewState.plotState;
               if (currPS==0) { view.msg.setText("Select two variables to plot please."); return; }
               double t0=0.0;//default
               if (currPS==1||currPS==3||currPS==4||(currPS>=8&&currPS<=10)||(currPS>=17&&currPS<=20)) 
                 { if (mouseTrace) System.out.println("doing a plotStates (t,*)");
                   t0=(hP-Th)/Sh;// start at the clicked time value
                 }
               // A plain click uses the pixel as the IC. Ctrl or right click asks for exact
               // values, and shift also asks for t0.
               pixelICs=(!e.isControlDown()&&!e.isMetaDown());
               getT=(e.isShiftDown());
               if(mouseTrace&&!pixelICs) System.out.println("exact ICs = ctr-L-click or R-click, in graphics area");
               // In EMap, shift-click opens the color table controller, right-click switches to
               // IMap with typed ICs, and shift-right-click tiles copies of the picture.
               if (stateName=="EMap")
                 { if (e.isShiftDown()&&!e.isMetaDown())
                     { new CTController(view,600,600,695,80);
                       return;
                     }
                   if(!e.isShiftDown()&&e.isMetaDown()) { pixelICs=false; IMapOn=true; }
                   if(e.isShiftDown()&&e.isMetaDown()) // tile copies of the current picture over the graphics area
                     { try
                         { Robot robot=new Robot();
                           // Captures part of the application window from the screen. Robot throws
                           // where there is no screen, which the catch below reports.
                           Rectangle captureSize=new Rectangle(view.appWindow.getLocation().x+21,view.appWindow.getLocation().y+66,width-42,height-156);
                           BufferedImage designImage=robot.createScreenCapture(captureSize);
                           int iw=width-2*border; // width of internal image frame
                           int ih=height-2*border; // height of internal image frame
                           // Sizes are given for a 480-pixel frame and scaled. A 435-pixel frame
                           // gives 0.906: blocks of 149, panels of 108 and a shift of 13.
                           float wScale=iw/480.0f;
                           float hScale=ih/480.0f;
                           int blockW=(int)(165.0f*wScale);
                           int blockH=(int)(165.0f*hScale);
                           int panelW=(int)(120.0f*wScale); // one panel inside the image frame
                           int panelH=(int)(120.0f*hScale); // one panel inside the image frame
                           int shiftX=(int)(15.0f*wScale);
                           int shiftY=(int)(15.0f*hScale);
                           BufferedImage block=createResizedCopy(designImage,blockW,blockH,true);
                           for(int row=0;row<4;row++)
                              { for(int col=0;col<4;col++)
                                  { BufferedImage panelBuffer=new BufferedImage(panelW,panelH,BufferedImage.TYPE_INT_RGB);
                                    Graphics2D g2d=panelBuffer.createGraphics();
                                    // Here row steps across and col steps down. Each tile shows
                                    // the block moved by one more shift per step.
                                    g2d.drawImage(block,-row*shiftX,-col*shiftY,null);
                                    g2d.dispose();
                                    Graphics g=getGraphics();
                                    int px=row*panelW+border;
                                    int py=col*panelH+border;
                                    g.drawImage(panelBuffer,px,py,null);
                                    g.dispose();
                                  }
                              }
                           return;
                         }
                       catch (Exception eR) {System.out.println("image read failed");}
                     }
                 }
               // In (t,*) views the click gives t and one coordinate, and everything else must be
               // prompted for. With pixel ICs the click is passed and only the missing letters are
               // listed. Otherwise the 10000 value is passed with every coordinate listed.
               if (currPS!=2&&(currPS<5||currPS>7)&&(currPS<11||currPS>16))
                 { if (mouseTrace) System.out.println("need ics for cases (t,*) in 1D, 2D, 3D, 4D");
                   // In the 1D (t,x) view the click alone is a complete IC.
                   switch (currPS)
                     { case  1: if(pixelICs) { graphNewTrajectory(hP,vP); }
                                else { new ICDialog(this,view,10000,10000,0.0,'t','x',' ',' ',' ',true); }
                                break;
                       case  3: if(pixelICs) { new ICDialog(this,view,hP,vP,t0,'y',' ',' ',' ',' ',true); }
                                else { new ICDialog(this,view,10000,10000,0.0,'t','x','y',' ',' ',true); }
                                break;
                       case  4: if(pixelICs) { new ICDialog(this,view,hP,vP,t0,'x',' ',' ',' ',' ',true); }
                                else { new ICDialog(this,view,10000,10000,0.0,'t','y','x',' ',' ',true); }
                                break;
                       case  8: if(pixelICs) { new ICDialog(this,view,hP,vP,t0,'y','z',' ',' ',' ',true); }
                                else { new ICDialog(this,view,10000,10000,0.0,'t','x','y','z',' ',true); }
                                break;
                       case  9: if(pixelICs) { new ICDialog(this,view,hP,vP,t0,'x','z',' ',' ',' ',true); }
                                else { new ICDialog(this,view,10000,10000,0.0,'t','y','x','z',' ',true); }
                                break;
                       case 10: if(pixelICs) { new ICDialog(this,view,hP,vP,t0,'x','y',' ',' ',' ',true); }
                                else { new ICDialog(this,view,10000,10000,0.0,'t','z','x','y',' ',true); }
                                break;
                       case 17: if(pixelICs) { new ICDialog(this,view,hP,vP,t0,'y','z','w',' ',' ',true); }
                                else { new ICDialog(this,view,10000,10000,0.0,'t','x','y','z','w',true); }
                                break;
                       case 18: if(pixelICs) { new ICDialog(this,view,hP,vP,t0,'x','z','w',' ',' ',true); }
                                else { new ICDialog(this,view,10000,10000,0.0,'t','y','x','z','w',true); }
                                break;
                       case 19: if(pixelICs) { new ICDialog(this,view,hP,vP,t0,'x','y','w',' ',' ',true); }
                                else { new ICDialog(this,view,10000,10000,0.0,'t','z','x','y','w',true); }
                                break;
                       case 20: if(pixelICs) { new ICDialog(this,view,hP,vP,t0,'x','y','z',' ',' ',true); }
                                else { new ICDialog(this,view,10000,10000,0.0,'t','w','x','y','z',true); }
                                break;
                       default: break;
                     }
                   return;
                 }
               if (currPS==2||(currPS>=5&&currPS<=7)||(currPS>=11&&currPS<=16)) 
                 { if (mouseTrace) System.out.println("get curr ics for cases !(t,*) in 2D, 3D, 4D");
                   PointD p=viewState.ics[currPS]; // the current ICs, if any
                   // Once ICs exist for this plane, the hidden coordinates are copied from them
                   // into model.ic, so a click needs no dialog. On the first click in a plane (the
                   // else branch) they must be typed in.
                   if(p!=null)
                     { if (e.isAltDown())
                         { if(currPS>=5&&currPS<=7)
                             { new ICDialog(this,view,10000,10000,0.0,'x','y','z',' ',' ',false); }
                           else if(currPS>=11&&currPS<=16)
                             { new ICDialog(this,view,10000,10000,0.0,'x','y','z','w',' ',false); }
                         }
                       else
                         { switch (currPS)
                             { case  2: if (!viewState.getstartingPoint().isEmpty())
                                          { t0=((Trajectory)viewState.getstartingPoint().firstElement()).initial.t; // t0 of the first trajectory
                                            model.setIC('t', t0);
                                          }
                                        else {model.setIC('t', p.t);}
                                        if(pixelICs) { graphNewTrajectory(hP,vP); }
                                        else { new ICDialog(this,view,10000,10000,t0,'x','y',' ',' ',' ',false); }
                                        break;
                               case  5: model.setIC('z',p.z);
                                        if(pixelICs) { graphNewTrajectory(hP,vP); }
                                        else { new ICDialog(this,view,10000,10000,0.0,'x','y',' ',' ',' ',false); }
                                        break;
                               case  6: model.setIC('y',p.y);
                                        if(pixelICs) { graphNewTrajectory(hP,vP); }
                                        else { new ICDialog(this,view,10000,10000,0.0,'x','z',' ',' ',' ',false); }
                                        break;
                               case  7: model.setIC('x',p.x);
                                        if(pixelICs) { graphNewTrajectory(hP,vP); }
                                        else { new ICDialog(this,view,10000,10000,0.0,'y','z',' ',' ',' ',false); }
                                        break;
                               case 11: model.setIC('z',p.z);model.setIC('w',p.w);
                                        if(pixelICs) { graphNewTrajectory(hP,vP); }
                                        else { new ICDialog(this,view,10000,10000,0.0,'x','y',' ',' ',' ',false); }
                                        break;
                               case 12: model.setIC('y',p.y);model.setIC('w',p.w);
                                        if(pixelICs) { graphNewTrajectory(hP,vP); }
                                        else { new ICDialog(this,view,10000,10000,0.0,'x','z',' ',' ',' ',false); }
                                        break;
                               case 13: model.setIC('y',p.y);model.setIC('z',p.z);
                                        if(pixelICs) { graphNewTrajectory(hP,vP); }
                                        else { new ICDialog(this,view,10000,10000,0.0,'x','w',' ',' ',' ',false); }
                                        break;
                               case 14: model.setIC('x',p.x);model.setIC('w',p.w);
                                        if(pixelICs) { graphNewTrajectory(hP,vP); }
                                        else { new ICDialog(this,view,10000,10000,0.0,'y','z',' ',' ',' ',false); }
                                        break;
                               case 15: model.setIC('x',p.x);model.setIC('z',p.z);
                                        if(pixelICs) { graphNewTrajectory(hP,vP); }
                                        else { new ICDialog(this,view,10000,10000,0.0,'y','w',' ',' ',' ',false); }
                                        break;
                               case 16: model.setIC('x',p.x);model.setIC('y',p.y);
                                        if(pixelICs) { graphNewTrajectory(hP,vP); }
                                        else { new ICDialog(this,view,10000,10000,0.0,'z','w',' ',' ',' ',false); }
                                        break;
                               default: break;
                             }
                         }
                     }
                   else
                     { switch (currPS)
                         { case  2: if (!getT) { if(pixelICs) { graphNewTrajectory(hP,vP); }
                                                 else { new ICDialog(this,view,10000,10000,t0,'x','y',' ',' ',' ',true); }
                                               }
                                    else { if(pixelICs) { new ICDialog(this,view,hP,vP,0.0,'t',' ',' ',' ',' ',false); }
                                           else { new ICDialog(this,view,10000,10000,0.0,'t','x','y',' ',' ',true); }
                                         }
                                    break;
                           case  5: if (!getT) { if(pixelICs) { new ICDialog(this,view,hP,vP,0.0,'z',' ',' ',' ',' ',false); }
                                                 else { new ICDialog(this,view,10000,10000,0.0,'x','y','z',' ',' ',true); }
                                               }
                                    else { if(pixelICs) { new ICDialog(this,view,hP,vP,0.0,'t','z',' ',' ',' ',false); }
                                           else { new ICDialog(this,view,10000,10000,0.0,'t','x','y','z',' ',true); }
                                         }
                                    break;
                           case  6: if (!getT) { if(pixelICs) { new ICDialog(this,view,hP,vP,0.0,'y',' ',' ',' ',' ',false); }
                                                 else { new ICDialog(this,view,10000,10000,0.0,'x','z','y',' ',' ',true); }
                                               }
                                    else { if(pixelICs) { new ICDialog(this,view,hP,vP,0.0,'t','y',' ',' ',' ',false); }
                                           else { new ICDialog(this,view,10000,10000,0.0,'t','x','z','y',' ',true); }
                                         }
                                    break;
                           case  7: if (!getT) { if(pixelICs) { new ICDialog(this,view,hP,vP,0.0,'x',' ',' ',' ',' ',false); }
                                                 else { new ICDialog(this,view,10000,10000,0.0,'y','z','x',' ',' ',true); }
                                               }
                                    else { if(pixelICs) { new ICDialog(this,view,hP,vP,0.0,'t','x',' ',' ',' ',false); }
                                           else { new ICDialog(this,view,10000,10000,0.0,'t','y','z','x',' ',true); }
                                         }
                                    break;
                           case 11: if (!getT) { if(pixelICs) { new ICDialog(this,view,hP,vP,0.0,'z','w',' ',' ',' ',false); }
                                                 else { new ICDialog(this,view,10000,10000,0.0,'x','y','z','w',' ',false); }
                                               }
                                    else { if(pixelICs) { new ICDialog(this,view,hP,vP,0.0,'t','z','w',' ',' ',false); }
                                           else { new ICDialog(this,view,10000,10000,0.0,'t','x','y','z','w',false); }
                                         }
                                    break;
                           case 12: if (!getT) { if(pixelICs) { new ICDialog(this,view,hP,vP,0.0,'y','w',' ',' ',' ',false); }
                                                 else { new ICDialog(this,view,10000,10000,0.0,'x','z','y','w',' ',false); }
                                               }
                                    else { if(pixelICs) { new ICDialog(this,view,hP,vP,0.0,'t','y','w',' ',' ',false); }
                                           else { new ICDialog(this,view,10000,10000,0.0,'t','x','z','y','w',false); }
                                         }
                                    break;
                           case 13: if (!getT) { if(pixelICs) { new ICDialog(this,view,hP,vP,0.0,'y','z',' ',' ',' ',false); }
                                                 else { new ICDialog(this,view,10000,10000,0.0,'x','w','y','z',' ',false); }
                                               }
                                    else { if(pixelICs) { new ICDialog(this,view,hP,vP,0.0,'t','y','z',' ',' ',false); }
                                           else { new ICDialog(this,view,10000,10000,0.0,'t','x','w','y','z',false); }
                                         }
                                    break;
                           case 14: if (!getT) { if(pixelICs) { new ICDialog(this,view,hP,vP,0.0,'x','w',' ',' ',' ',false); }
                                                 else { new ICDialog(this,view,10000,10000,0.0,'y','z','x','w',' ',false); }
                                               }
                                    else { if(pixelICs) { new ICDialog(this,view,hP,vP,0.0,'t','x','w',' ',' ',false); }
                                           else { new ICDialog(this,view,10000,10000,0.0,'t','y','z','x','w',false); }
                                         }
                                    break;
                           case 15: if (!getT) { if(pixelICs) { new ICDialog(this,view,hP,vP,0.0,'x','z',' ',' ',' ',false); }
                                                 else { new ICDialog(this,view,10000,10000,0.0,'y','w','x','z',' ',false); }
                                               }
                                    else { if(pixelICs) { new ICDialog(this,view,hP,vP,0.0,'t','x','z',' ',' ',false); }
                                           else { new ICDialog(this,view,10000,10000,0.0,'t','y','w','x','z',false); }
                                         }
                                    break;
                           case 16: if (!getT) { if(pixelICs) { new ICDialog(this,view,hP,vP,0.0,'x','y',' ',' ',' ',false); }
                                                 else { new ICDialog(this,view,10000,10000,0.0,'z','w','x','y',' ',false); }
                                               }
                                    else { if(pixelICs) { new ICDialog(this,view,hP,vP,0.0,'t','x','y',' ',' ',false); }
                                           else { new ICDialog(this,view,10000,10000,0.0,'t','z','w','x','y',false); }
                                         }
                                    break;
                           default: break;
                         }
                     }
                 }
             }
         }
       return;
     }
   if (mouseTrace) System.out.println("open 3D view controller for 2D, 3D or 4D system = L-click in graphics area");
   // In 3D views a click in the graphics area opens the yaw/pitch/roll dialog. paintComponent
   // disposes of it when the view returns to 2D.
   if (!clickInBorder)
     { ypr=new YawPitchRollDialog(view,view.buttonPanel.h,view.buttonPanel.o,view.buttonPanel.v);
       YPROpen=true;
     }
   else { YPROpen=false; }
  } // end of mouseClicked
  /**
   * true selects an RGB image with Src compositing; false selects an ARGB image with default
   * blending.
   */
  public BufferedImage createResizedCopy(Image originalImage, int scaledWidth,
            int scaledHeight, boolean preserveAlpha)
 { int imageType=preserveAlpha?BufferedImage.TYPE_INT_RGB:BufferedImage.TYPE_INT_ARGB;
   BufferedImage scaledBI=new BufferedImage(scaledWidth,scaledHeight,imageType);
   Graphics2D g=scaledBI.createGraphics();
   if (preserveAlpha)
   { g.setComposite(AlphaComposite.Src); }
   g.drawImage(originalImage, 0, 0, scaledWidth, scaledHeight, null);
   g.dispose();
   return scaledBI;
 }
 @Override
 public void mouseEntered(MouseEvent e)
 {}
 @Override
 public void mouseExited(MouseEvent e)
 {}
 /**
  * Axis names by plotState. They must match the plane cases in graphTrajectory.
  */
 public void getCoordNames()
  { switch (viewState.plotState)
           { case  0: varH="";varV="";break;
             case  1: 
             case  3: 
             case  8:
             case 17: varH="t=";varV="x=";break;
             case  2: 
             case  5:
             case 11: varH="x=";varV="y=";break;
             case  4:
             case  9:
             case 18: varH="t=";varV="y=";break;
             case  6: 
             case 12: varH="x=";varV="z=";break;
             case  7: 
             case 14: varH="y=";varV="z=";break;
             case 10: 
             case 19: varH="t=";varV="z=";break;
             case 13: varH="x=";varV="w =";break;
             case 15: varH="y=";varV="w=";break;
             case 16: varH="z=";varV="w=";break;                                                     
             case 20: varH="t=";varV="w =";break;
             default: break;
           }
   }
  @Override
  public void mouseMoved(MouseEvent e)
  { int hP=e.getX();
    int vP=e.getY();
    if((vP>=border)&&(vP<=height-border)&&(hP>=border)&&(hP<=width-border))
      { getCoordNames();
        double x=(hP-Th)/Sh;
        double y=(vP-Tv)/Sv;
        DecimalFormat sixDigits=new DecimalFormat("0.000000");
        // A ctrl-move draws a selection square centered where the ctrl movement began, with the
        // cursor distance as its half-side. The first ctrl event only anchors it.
        if(e.isControlDown()) 
        { if(!selectionCircleOn) // start the selection at the cursor
            { selectionCircle=new Circle(hP,vP,0);
              selectionCircleOn=true;
              selectionRect=new Rectangle(hP,vP,0,0);
              selectionRectOn=true;
              selectionPoly=new Polygon();
              selectionPolyOn=true;
            }
          else // extend the selection to the cursor
            { Graphics g=getGraphics();
              ((Graphics2D) g).setStroke(new BasicStroke(lineThickness));
              // In XOR mode, drawing the old square again erases it, so the previous radius must
              // be redrawn before it is replaced.
              try
                 { g.setXORMode(Color.yellow);
                   int a=selectionCircle.getX();
                   int b=selectionCircle.getY();
                   int r=selectionCircle.getR();
                   int n=5;// points per side of the dotted square
                   double gap=2*r/n;
                   int k=0;
                   int [] xPoint=new int[4*n];
                   int [] yPoint=new int[4*n];
                   // erase the old square (XOR mode)
                   for (int j=0;j<n;j++)
                     { xPoint[k]=(int)(a-r+(j*gap)); 
                       yPoint[k]=b-r; 
                       k++;
                     }
                   for (int j=0;j<n;j++)
                     { xPoint[k]=a+r;
                       yPoint[k]=(int)(b-r+(j*gap));
                       k++; 
                     }
                   for (int j=0;j<n;j++)
                     { xPoint[k]=(int)(a+r-(j*gap));
                       yPoint[k]=b+r;
                       k++; 
                     }
                   for (int j=0;j<n;j++)
                     { xPoint[k]=a-r;
                       yPoint[k]=(int)(b+r-(j*gap));
                       k++; 
                     }
                   selectionPoly=new Polygon(xPoint,yPoint,4*n);
                   g.drawPolygon(selectionPoly);
                   r=(int)Math.sqrt((hP-a)*(hP-a)+(vP-b)*(vP-b));
                   selectionCircle.setX(a);
                   selectionCircle.setY(b);
                   selectionCircle.setR(r);
                   g.setColor(Color.black);
                   gap=2*r/n;
                   k=0;
                   // draw the new square
                   for (int j=0;j<n;j++)
                     { xPoint[k]=(int)(a-r+(j*gap)); 
                       yPoint[k]=b-r; 
                       k++; 
                     }
                   for (int j=0;j<n;j++)
                     { xPoint[k]=a+r;
                       yPoint[k]=(int)(b-r+(j*gap));
                       k++; 
                     }
                   for (int j=0;j<n;j++)
                     { xPoint[k]=(int)(a+r-(j*gap));
                       yPoint[k]=b+r;
                       k++; 
                     }
                   for (int j=0;j<n;j++)
                     { xPoint[k]=a-r;
                       yPoint[k]=(int)(b+r-(j*gap));
                       k++; 
                     }
                   selectionPoly=new Polygon(xPoint,yPoint,4*n);
                   g.drawPolygon(selectionPoly);
                   // The square's edges go into the axis fields, which animation later reads. vMin
                   // comes from the bottom edge b+r because Sv is negative.
                   double hMin=(a-r-Th)/Sh;
                   double hMax=(a+r-Th)/Sh;
                   double vMin=(b+r-Tv)/Sv;
                   double vMax=(b-r-Tv)/Sv;
                   view.params.editViewParamsPanel.hMinFld.setText(sixDigits.format(hMin));
                   view.params.editViewParamsPanel.hMaxFld.setText(sixDigits.format(hMax));
                   view.params.editViewParamsPanel.vMinFld.setText(sixDigits.format(vMin));
                   view.params.editViewParamsPanel.vMaxFld.setText(sixDigits.format(vMax));
                   if (!System.getProperty("os.version").startsWith("10.6"))
                     { Thread.sleep(200); }
                 }
               catch (Exception e5) {}
               g.dispose();
            }
          return; 
        }
        // Releasing ctrl ends the selection, and the next ctrl-move starts a new one.
        selectionCircleOn=false;
        if((threeDOn==false)&&(xyz3DOn==false))
           view.buttonPanel.coords.setText(varH+threeDigits.format(x)+","+
                                           varV+threeDigits.format(y));
        else if(threeDOn==true)
         { if(PMapOn==false)
             { boolean txView=(Math.abs(yaw-Math.PI/2.0)<0.0001)&&(Math.abs(pitch-Math.PI/2.0)<0.0001)&&(roll==0.0);
               boolean tyView=(Math.abs(yaw-Math.PI/2.0)<0.0001)&&(pitch==0.0)&&(roll==0.0);
               // Cursor coordinates are shown only when the view faces the (t,x) plane (yaw and
               // pitch pi/2) or the (t,y) plane (yaw pi/2, pitch 0).
               if((xyz3DOn==false)&&(txView||tyView))
                 { varH="t=";
                   if(txView) varV="x=";
                   if(tyView) varV="y=";
                   view.buttonPanel.coords.setText(varH+threeDigits.format(x)+","+
                                                   varV+threeDigits.format(y));
                 }
               else view.buttonPanel.coords.setText("dots on soln are at t = integer");
             }
           else view.buttonPanel.coords.setText("PMap: dots on soln are at t = int*2*pi");
         }
        else view.buttonPanel.coords.setText("x = red, y = green, z = black");
        if(viewState.plotState==2&&!threeDOn)
          { PointD v=new PointD();
            double eps=0.04;
            try { v=model.f(0.0,x,y,0.0,0.0);
                  double vNorm=Math.sqrt(v.x*v.x+v.y*v.y);
                  // In R2+ the cursor is shown in disk coordinates; outside the unit circle there
                  // is no plane point.
                  if(R2Plus)
                    { if(x*x+y*y<=1.0)
                        { view.buttonPanel.coords.setText("u="+threeDigits.format(x)+","+
                                                          "v="+threeDigits.format(y)); }
                      else { view.buttonPanel.coords.setText("past the edge of infinity"); }
                    }
                  else { view.buttonPanel.coords.setText(varH+threeDigits.format(x)+","+
                                                         varV+threeDigits.format(y)+",|v|"+" = "+
                                                         threeDigits.format(vNorm));}
                  // Hovering exactly on a zero of the field starts a trajectory there. With shift,
                  // any point with |v| up to 0.04 does.
                  if(vNorm==0.0) { graphNewTrajectory(hP,vP); }
                  if(vNorm<=eps&&e.isShiftDown()) graphNewTrajectory(hP,vP);// shift forces a trajectory near a zero of the field
                } 
            catch(Exception ee) {}
          }
        return;
      }
    if((threeDOn==false)&&(xyz3DOn==false))
      { view.buttonPanel.coords.setText("click in border to pan"); }
    else { view.buttonPanel.coords.setText("deselect t to pan"); }
  }
  @Override
  public void mousePressed(MouseEvent e)
  { if (!iDragOn) return;
    // The tolerance uses the mean of the two scales: Sh=43.5 and Sv=-53 give 4/48.25, about 0.083.
    if(R2Plus==false&&model.agf&&viewState.plotState==2)
      { double eps=4.0/((Sh-Sv)/2.0);// about 4 pixels in model units
        Vector lines=model.lines;
        ComplexLine Ii=null;
        for(int i=model.numL;i<lines.size();i+=2)// complex lines only, skipping the conjugates
           { Ii=(ComplexLine)lines.elementAt(i);
             // The pressed line is kept for mouseDragged and mouseReleased.
             if(Ii.almostContains((e.getX()-Th)/Sh,(e.getY()-Tv)/Sv,eps))
                 { Idrag=Ii;
                   return;
                 }
           } 
      }
  }
  @Override
  public void mouseDragged(MouseEvent e)
  { if (threeDOn) return;
    double x=(e.getX()-Th)/Sh;
    double y=(e.getY()-Tv)/Sv;
    view.buttonPanel.coords.setText(varH+threeDigits.format(x)+","+
                                    varV+threeDigits.format(y));
    // Dragging a complex generator moves its point to the cursor. a and b are passed rescaled by
    // norm, and lambda is passed unchanged.
    if(R2Plus==false&&model.agf&&viewState.plotState==2&&Idrag!=null&&iDragOn) 
      { ComplexLine I=Idrag;
        model.setParams(Idrag,new PointD(x,y),
                              new Complex(I.a.x*I.norm,I.a.y*I.norm),
                              new Complex(I.b.x*I.norm,I.b.y*I.norm),
                              new Complex(I.lambda.x,I.lambda.y));
        return;
      }
    int currPS=viewState.plotState;
    int hP=e.getX();
    int vP=e.getY();
    // Dragging draws a new trajectory at every motion event in (t,x) and (x,y). Other planes need
    // stored ICs for the hidden coordinates.
    if(currPS==1||currPS==2) graphNewTrajectory(hP,vP);
    else if ((currPS>=5&&currPS<=7)||(currPS>=11&&currPS<=16))
           { PointD p=viewState.ics[currPS]; // the current ICs supply the coordinates that are not plotted
             if(p!=null)
               { switch(currPS) 
                   { case  5: model.setIC('z',p.z); break;
                     case  6: model.setIC('y',p.y); break;
                     case  7: model.setIC('x',p.x); break;
                     case 11: model.setIC('z',p.z);model.setIC('w',p.w); break;
                     case 12: model.setIC('y',p.y);model.setIC('w',p.w); break;
                     case 13: model.setIC('y',p.y);model.setIC('z',p.z); break; 
                     case 14: model.setIC('x',p.x);model.setIC('w',p.w); break;
                     case 15: model.setIC('x',p.x);model.setIC('z',p.z); break;
                     case 16: model.setIC('x',p.x);model.setIC('y',p.y); break;
                     default: break;
                   }
                 graphNewTrajectory(hP,vP);
               }
             else view.msg.setText("You need to click in the graphics area first to set the ICs.");
           }
    else view.msg.setText("You can't drag in (t,*) views except in the 1D case.");
  }
  @Override
  public void mouseReleased(MouseEvent e)
  { if (!iDragOn) return;
    if (Idrag!=null)
      { ComplexLine I=Idrag;
        // The final position is set on release. Idrag is then cleared, so later drags leave the
        // line alone.
        model.setParams(Idrag,new PointD((e.getX()-Th)/Sh,(e.getY()-Tv)/Sv),
                              new Complex(I.a.x*I.norm,I.a.y*I.norm),
                              new Complex(I.b.x*I.norm,I.b.y*I.norm),
                              new Complex(I.lambda.x,I.lambda.y));
      }
    Idrag=null;
  }
 /**
  * Draws the stored trajectories once, after the vector field. paintComponent stops the previous
  * thread before it starts a new one. A stopped thread draws nothing more: RK4 ends it at its next
  * step with PlotStopped, an Error that the step loops, which catch Exception, let through before
  * they store a trajectory's ends and step counts.
  */
 class PlotTrajectoriesThread extends Thread
 { private volatile boolean stopped=false;
   private Thread previous=plotThread; // the thread this one replaces
   public void run()
   { // the paint that started this thread must reach the screen first, or it covers what is drawn
     // here, and the thread it replaced must have stopped
     try { SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
           previous.join();
         }
     catch(Exception e) {}
     previous=null;
     try { if (!stopped) { graphTrajectories(getGraphics()); } }
     catch(PlotStopped e) {}
   }
   void stopPlotThread()
   { stopped=true; }
   void checkStopped()
   { if (stopped) { throw new PlotStopped(); } }
 }
 static class PlotStopped extends Error {}
 /**
  * A dot that moves along the flow from p: red dots run in +t and blue ones in -t, while a map
  * (|h|=1) is always iterated forward. Each dot is drawn and erased in XOR mode, so the plot
  * under it stays. It ends after duration seconds, on stopAnimation, or when RK4 fails.
  */
 class Dot extends Thread
 { long delay; // ms between frames
   int duration; // in seconds
   PointD p; // the dot's current position; the given point itself is never changed
   Color dotColor;
   int size; // in pixels
   boolean onTraj; // 'true' if the dot starts on a stored trajectory
   Dot(long delay,int duration,PointD p,Color dotColor,int size,boolean onTraj)
   { this.delay=delay;
     this.duration=duration;
     this.p=p;
     this.dotColor=dotColor;
     this.size=size;
     this.onTraj=onTraj;
   }
   public void run()
   { Graphics g=getGraphics();
     g.setXORMode(Color.yellow);
     g.setColor(dotColor);
     double h=viewState.h;
     if (Math.abs(h)==1.0) { h=1.0; } // maps are iterated forward only
     else if (Color.blue.equals(dotColor)) { h=-h; }
     long end=System.currentTimeMillis()+1000L*duration;
     try { while(System.currentTimeMillis()<end&&!stopAnimation)
             { int hP=gethP(p,viewState.plotState)-size/2,vP=getvP(p,viewState.plotState)-size/2;
               g.fillOval(hP,vP,size,size);
               Thread.sleep(delay);
               g.fillOval(hP,vP,size,size); // drawn again in XOR mode, the dot is erased
               p=RK4(p,h);
             }
         }
     catch(Exception e) {}
     g.dispose();
   }
 }
}
