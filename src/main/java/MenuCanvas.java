/*
 * Shows a full-screen menu of text items and paints only the selected one, centred between two
 * arrow frames over a background image. Up and down move the selection with wrap-around and call
 * clampWindow to keep the firstVisible..lastVisible window on it. Fire sends List.SELECT_COMMAND
 * to a listener, and touch presses become the same key codes. Commands and the listener go to the
 * platform when it accepts them; otherwise this canvas keeps, draws and dispatches them itself.
 * Images load in showNotify and are dropped in hideNotify.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class MenuCanvas extends FullCanvas
{
	private int screenWidth;
	private int screenHeight;
	
	/**
	 * This is also the capacity of items: addItem does no bounds check, so adding more than 20
	 * items makes items[itemCount] throw ArrayIndexOutOfBoundsException.
	 */
	private int visibleRows = 20;
	private int noDataY;
	private CommandListener commandListener;
	private CommandListener listListener;
	private String title;
	
	private Image backgroundImage = null;
	private Image arrowImage =null;
	
	int itemCount=0;
	int selectedIndex=0;
	
	private int anchor = Graphics.TOP | Graphics.LEFT;
	private String[] items = new String[visibleRows];
	private int firstVisible = 0;
	private int lastVisible = 0;
	private Command softKeyLeft;
	private Command softKeyRight;
	
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	
	/**
	 * This is the window width in rows; at 1, clamping leaves firstVisible, lastVisible and
	 * selectedIndex equal.
	 */
	private int visibleCount=1;
	private Image selectImage;
	private Image exitImage;
	
	private boolean hidden;
	/**
	 * Moves the window the least needed to contain selectedIndex and keeps its width at
	 * visibleCount, or widens it by one row upward when it is narrower, then clamps both bounds to
	 * 0..itemCount-1. Example with visibleCount 1 and 5 items: the window is 0..0 and Up wraps
	 * selectedIndex to 4, which is past lastVisible, so lastVisible becomes 4 and firstVisible
	 * becomes 4 - 1 + 1 = 4.
	 */
	void clampWindow() 
	{
		if (selectedIndex < firstVisible) 
		{
			firstVisible = selectedIndex;
			lastVisible = firstVisible + visibleCount - 1;
		} 
		else if (selectedIndex > lastVisible) 
		{
			lastVisible = selectedIndex;
			firstVisible = lastVisible - visibleCount + 1;
		} 
		else if (lastVisible - firstVisible < visibleCount - 1) 
		{
			firstVisible--;
		}

		if (lastVisible >= itemCount) lastVisible = itemCount - 1;
		if (firstVisible < 0) firstVisible = 0;
	}

	
	
	 /**
	  * The rectangles are fixed pixel areas for the 240x400 layout set in the constructor and do
	  * not overlap, so one press sends at most one key code; both the centre area and the
	  * lower-left corner send -6.
	  */
	 public final void pointerPressed(int x, int y)
		{
	        System.out.println(x+".."+y);
	        if(x>=83  && x<=148 &&  y>=169  && y<=197)
	        {
	        	keyPressed(-1);
	        }
	        if(x>=84  && x<=146 &&  y>=282  && y<=309)
	        {
	        	keyPressed(-2);
	        }
	        if(x>=59  && x<=164 &&  y>=212  && y<=250)
	        {
	        	keyPressed(-6);
	        }
	        if(x>=180  && x<=250 &&  y>=370  && y<=400)
	        {
	        	keyPressed(-7);
	        }
	        if(x>0  && x<=70 &&  y>=369  && y<=404)
	        {
	        	keyPressed(-6);
	        }
	    }
	
	
	public final void keyPressed(int keyCode) 
	{
		if (!hidden)
		{
			// Both switches run for every key. Select (-5) has the game action FIRE, so it is handled
			// by the first switch alone and opens the item once.
			switch (getGameAction(keyCode)) 
			{
				case UP:
				case 116:
					if (itemCount > 0)
					{
						// Java's % keeps the sign of the dividend, so adding itemCount before the
						// second % lets 0 wrap to the last item: with 5 items, ((0 - 1) % 5 + 5) %
						// 5 = 4. The itemCount check avoids a division by zero.
						selectedIndex = ((selectedIndex - 1) % itemCount + itemCount) % itemCount;
						clampWindow();
						repaint(); 
					}				
					break;
	
				case DOWN:
				case 98:
					if (itemCount > 0)
					{
						selectedIndex = (selectedIndex + 1) % itemCount;
						clampWindow();
						repaint();
					}					
					break;
	
				case Canvas.FIRE:
				case 103:
					// commandListener is set only when the platform rejected setCommandListener,
					// so it takes precedence over listListener.
					if(commandListener!=null)	commandListener.commandAction(List.SELECT_COMMAND,this);
					else if(listListener!=null)	listListener.commandAction(List.SELECT_COMMAND,this);
					break;
	
				default:
					break;
			}	
					
			switch (keyCode) 
			{
				case -7:
					if (softKeyRight != null && commandListener != null)
					{
						commandListener.commandAction(softKeyRight, this);
					}
					break;
				case -6:
					if (softKeyLeft != null && commandListener != null) 
					{
						commandListener.commandAction(softKeyLeft, this);
					}
					break;
	
					
				default:
					break;
			}
		}
	}


	public MenuCanvas(String title) 
	{
		font.getHeight();
		this.title = title;
		jetPack.turnOnLights();
		// The size is fixed rather than read from the display, so noDataY is 400 / 5 = 80.
		screenWidth = 240;
		screenHeight = 400;		
		noDataY = screenHeight / 5;
	}

	public final void showNotify()
	{	
		hidden = false;
		try 
		{
			backgroundImage = Image.createImage("/front.jpg");
			arrowImage=Image.createImage("/arrows.png");
			selectImage=Image.createImage("/select.png");
		} 
		catch (Exception e)
		{
		}
	}

	public final void hideNotify()
	{
		selectImage=null;
		exitImage=null;
		hidden = true;
		
		backgroundImage = null;
		arrowImage=null;
		System.gc();
	}

	public final void paint(Graphics g) 
	{
		g.setColor(0x000000);		
		jetPack.turnOnLights();
		g.setFont(font);			
		if (backgroundImage != null) 
		{
			g.drawImage(backgroundImage, 0, 0, anchor);
		} 
		else 
		{
			g.setColor(0x000000);
			g.fillRect(0, 0, screenWidth, screenHeight);
		}
		
		g.setColor(0x00000);
		if (itemCount > 0) 
		{
			
			for (int i = this.firstVisible; i <= this.lastVisible; i++) 
			{
				if(selectedIndex==i)
				{
					g.drawString(items[i], 116, getHeight()/2+30, Graphics.HCENTER|Graphics.TOP);	
					drawArrow( g, arrowImage, 16,arrowImage.getHeight(), getWidth()/2-10, getHeight()/2-20,2);
					drawArrow( g, arrowImage, 16,arrowImage.getHeight(), getWidth()/2-10, getHeight()/2+90, 0);
						
				}
				
			}
		} 
		else 
		{
			g.drawString("No Data", (screenWidth - font.stringWidth("No Data"))/ 2 + 1, noDataY, anchor);
		}
		
		if (softKeyLeft != null) 
		{
			try
			{
				// Anchor 36 is Graphics.BOTTOM (32) | Graphics.LEFT (4), which pins the image to
				// the lower-left corner.
				g.drawImage(selectImage,2,getHeight()-2,36);
			}
			catch(Exception e)
			{
			}
		}
		
		if (softKeyRight != null)
		{
			// The right soft-key image is reloaded on every paint and chosen by its label, Exit or
			// Back; other labels draw nothing. Anchor 40 is Graphics.BOTTOM (32) | Graphics.RIGHT
			// (8).
			exitImage=null;
			System.gc();
			
			try
			{
				if(softKeyRight.getLabel()=="Exit")
				{
					exitImage=Image.createImage("/exit.png");
					g.drawImage(exitImage,screenWidth-2,screenHeight-2,40);
				}
				else if(softKeyRight.getLabel()=="Back")
				{
					exitImage=Image.createImage("/back.png");
					g.drawImage(exitImage,screenWidth-2,screenHeight-2,40);
				}
			}
			catch(Exception e)
			{
			}
		}

	}
	// Draws one 16-pixel-wide frame of the arrow strip, selected by frame index
	private void drawArrow(Graphics g, Image image, int w, int imageHeight,int x, int y, int i) 
	{
		// Frame i sits at columns i*16 to i*16+15 of the strip, so shifting the strip left by i*16
		// puts that frame inside the 16-pixel clip; for i = 2 the strip starts at x - 32. The full
		// clip is restored afterward so later drawing is not cut.
		g.setClip(x,y , 16, imageHeight+2);  
	    g.drawImage(image, x -(i*16), y, 0);
	    g.setClip(0, 0, getWidth(), getHeight());  
	}

	public final void removeCommand(Command cmd)
	{
		try
		{
			super.removeCommand(cmd);	
		}
		catch(Exception e)
		{
		}
		if(cmd == softKeyLeft)
		{
			softKeyLeft = null;
		}
		else if(cmd == softKeyRight)
		{
			softKeyRight = null;
		}
	}

	/**
	 * A command is kept here only when the platform rejects it: BACK, EXIT and CANCEL types become
	 * the right soft key and every other type the left one, each replacing the command held
	 * before.
	 */
	public final void addCommand(Command cmd)
	{
		try
		{
			super.addCommand(cmd);
		}
		catch(Exception e)
		{
			if(cmd.getCommandType()==Command.BACK || cmd.getCommandType()==Command.EXIT || cmd.getCommandType()==Command.CANCEL)
			{
				softKeyRight=cmd;
			}
			else
			{
				softKeyLeft=cmd;
			}
		}
		
	}

	public final void setCommandListener(CommandListener cmdListener)
	{
		try
		{
			super.setCommandListener(cmdListener); 
			listListener=cmdListener;
		}
		catch(Exception e)
		{
			commandListener = cmdListener;
		}
	}
	public final void addItem(String title)
	{
		items[itemCount] = title;
		itemCount++;	
		if (lastVisible - firstVisible < visibleCount - 1 && lastVisible < itemCount - 1)
		{
			lastVisible++;
		}
	}

	public final void setTitle(String title)  
	{
		this.title = title;
	}	
	public final void removeItem(int index) 
	{
		if (itemCount <= 0) return;

		if (itemCount <= 0) return;

		 for(int i=index;i<itemCount-1;i++)
	    	{
	    		items[i] = items[i+1];
	    	}
	    	items[itemCount-1] = null;	    	
	        itemCount--;	        	    
	    	
	        // When the removal leaves selectedIndex past the end, it steps back only if it was
	        // also lastVisible. Example: with 3 items, selectedIndex 2 and window 2..2, removing
	        // index 2 makes itemCount 2 and selectedIndex 1, and clampWindow then moves the window
	        // to 1..1.
	        if (selectedIndex >= itemCount && selectedIndex != 0)
			{
				if (lastVisible != selectedIndex) { }
				else selectedIndex--;
			}
		                        
			clampWindow();
			repaint();  
	}
}
