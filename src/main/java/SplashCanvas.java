/*
 * Shows a timed splash sequence from a loader thread: first a centred logo on white, after one
 * second the front image, and after two seconds the splash image drawn over it. Sound 0 then
 * plays, and three seconds later midlet.refreshMenu is called. showNotify loads the three images
 * and starts the thread, hideNotify releases the images, and paint chooses what to draw from the
 * frontReady and splashReady flags that run sets.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SplashCanvas extends FullCanvas implements Runnable {
	  private jetPack midlet;
	  private Thread loaderThread = new Thread(this);
	  private boolean started=false;
	  private Image frontImage=null;
	  private Image logoImage=null;
	  private Image splashImage=null;
	  
	  private boolean frontReady;
	  private boolean splashReady;
	  
	  public SplashCanvas(jetPack midlet) {
		  jetPack.turnOnLights();
		  this.midlet = midlet;
	  }
	  
	  
	  public final void showNotify() {
		  // The images are read through this class: the constructor of the midlet shows this
		  // screen, and until it returns the host may not know the midlet to read them from.
		  try 
		  {
			  splashImage = Image.createImage(getClass().getResourceAsStream("/splash.jpg"));
			  frontImage = Image.createImage(getClass().getResourceAsStream("/front.jpg"));
			  logoImage =Image.createImage(getClass().getResourceAsStream("/mapps_lab_logo.png"));
		  } 
		  catch(IOException e) 
		  {
		  }
		  
		  // A Thread can be started only once. started covers the time after run has finished,
		  // when isAlive is false again, and isAlive covers the time before run sets started, so
		  // showing the screen again never restarts the thread.
		  if(!started && !loaderThread.isAlive())  
		  {
			  loaderThread.start();
		  }
	  }
	  
	  	public final void hideNotify() {
	  
	  		splashImage=null;
	  		frontImage=null;
	  		logoImage=null;
	  		System.gc();
	  	}
	  
	  	public final void run() 
	  	{
	  		started = true;  		
	  	    try
	  	    {
	  	    	Thread.sleep(1000);
	  	    }
	  	    catch(InterruptedException ie)
	  	    {
	  	    }
	  	    frontReady=true;
	  	    repaint();
	  	    
	  	    try
	  	    {
	  	    	Thread.sleep(1000);
	  	    }
	  	    catch(InterruptedException ie)
	  	    {
	  	    }
	  	    splashReady=true;
	  	    repaint();
	  	    try
	  	    {
	  	    	midlet.playSound(0);
	  	    }
	  	    catch(Exception e)
	  	    {
	  	    	e.printStackTrace();
	  	    	System.out.println("in wel  "+e);
	  	    }
	  	    try
	  	    {
	  	    	Thread.sleep(3000);
	  	    }
	  	    catch(InterruptedException ie)
	  	    {
	  	    }
	  	    midlet.refreshMenu();
	  	}
	  
	  
	  public final void paint(Graphics g) {
		  
		  jetPack.turnOnLights();
		  try
		  {
			  // Any exception while drawing, such as a null image after a failed load or after
			  // hideNotify, is caught and replaced by the fallback text.
			  if(frontReady) g.drawImage(frontImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			  if(splashReady) g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			  else if(!frontReady)
			  {
				  g.setColor(0xffffff);
				  g.fillRect(0, 0, getWidth(), getHeight());
				  g.drawImage(logoImage, getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
			  }
		  }
		  catch(Exception e)
		  {
			  g.drawString("This is splash Screen", 0, getHeight() / 2, Graphics.TOP | Graphics.LEFT);
		  }
	  }
}
