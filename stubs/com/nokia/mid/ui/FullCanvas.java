/*
 * Stand-in for the Nokia UI API's FullCanvas, which no registry serves. It holds only what the
 * game calls: a Canvas that fills the whole screen and refuses commands and a command listener by
 * throwing, so each screen keeps its soft keys and listener itself.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;

public abstract class FullCanvas extends Canvas
{
  protected FullCanvas()
  {
    setFullScreenMode(true);
  }

  public void addCommand(Command cmd)
  {
    throw new IllegalStateException("FullCanvas takes no commands");
  }

  public void setCommandListener(CommandListener l)
  {
    throw new IllegalStateException("FullCanvas takes no command listener");
  }
}
