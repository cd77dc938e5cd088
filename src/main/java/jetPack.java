/*
 * Runs the game's screen flow and its sound. Each screen has a numeric id, and a child screen's id
 * is its parent's id times ten plus the chosen list index. commandAction turns a selection into
 * that child id and turns Back or Ok into the parent id by dividing by ten. showScreen then builds
 * and shows the matching screen and records the id in screenState. One MenuCanvas and one
 * MessageCanvas are refilled for every menu and every text page. playSound keeps one effect or
 * tune at a time, alongside a looping background track.
 */
import com.nokia.mid.ui.DeviceControl;

import java.io.DataInputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final class jetPack extends MIDlet implements CommandListener
{
  /*Screen ids; a sub screen id is its parent id times ten plus the selected index*/
  private static final int SPLASH_SCREEN = 0;
  private static final int MAIN_MENU = 1;
  /**
   * INGAME and PAGE_MENU are the main menu's Resume and New Game children: Resume at index 0 gives
   * 1*10+0 = 10, and with no Resume entry commandAction adds one to the index, so New Game at
   * index 0 still gives 11.
   */
  private static final int INGAME = 10;
  private static final int PAGE_MENU = 11;
  private static final int INFO_MENU = 12;
  private static final int SOUND_MENU = 13;
  /**
   * 110 is 11*10+0; showScreen shows the same story text for it as for PAGE_MENU and records
   * PAGE_MENU as the current id.
   */
  private static final int INSTRUCTIONS = 110;
  /**
   * 120 to 123 are 12*10 plus the index of the four Info items, and 130 and 131 are 13*10 plus the
   * index of ON or OFF.
   */
  private static final int HIGHSCORE = 120;
  private static final int HELP = 121;
  private static final int ABOUTS = 122;
  private static final int DISCLAIMER = 123;
  private static final int SON = 130;
  private static final int SOFF = 131;

  public Display display;

  /*Required canvas objects*/
  public FairyCanvas gameCanvas;
  public TutorialCanvas tutorialCanvas;
  private SplashCanvas splashScreen;
  /*Canvas objects ends here*/

  /* Saved game state, shared with the game canvas*/
  SaveData gameState;

  /*Players for the music and sound effects*/
  private Player startMusic;
  /**
   * playSound sets each of these players to null when it releases it, and rebuilds it from its
   * resource on the next request; only id 6 releases bgSound.
   */
  private Player endMusic;
  private Player congratsMusic;
  private Player pickSound;
  private Player blastSound;
  private Player bgSound;
  private Player powerSound;

  /*Id of the screen currently shown*/
  int screenState;

  /*True when a paused game can be resumed from the main menu*/
  private boolean resumeAvailable = false;

  /*mainMenu is a multi purpose list reused for the main, info and sound menus*/
  private MenuCanvas mainMenu;

  /* Text resources loaded from /Game.txt*/
  public ResourceTable gameText;

  /*A whole bunch of commands required in the whole application*/
  Command okCommand    = new Command("Ok", Command.OK, 2);
  /**
   * Only the main menu carries Exit and only the Info and Sound menus carry Back, so Back never
   * appears on the top level, where dividing the id by ten would give the splash id 0.
   */
  private Command backCommand = new Command("Back", Command.CANCEL, 1);
  private Command exitCommand = new Command("Exit", Command.CANCEL, 2);
  private Command selectCommand = new Command("Select", Command.OK, 1);

  public Command skipCommand = new Command("Skip", Command.OK, 1);

  /*This canvas is also used as multi purpose whose data is text
    for different screen(objects)*/
  public MessageCanvas messageScreen = null;
  private boolean musicReady = false;
  public boolean inHighScore = false;

  /**
   * Loads saved records first so gameState exists before any canvas is given it. The splash screen
   * is then shown while the remaining canvases, the menu and the text table are built.
   */
  public jetPack()
  {
    display = Display.getDisplay(this);

    gameState = new SaveData();
    gameState.load();	//old records

    // All seven players share one try, so a failure leaves that player and every later one null;
    // playSound recreates a null player on demand.
    try {
        startMusic = Manager.createPlayer(new DataInputStream(
                        getClass().getResourceAsStream("/sound/start.mid")), "audio/midi");
        endMusic = Manager.createPlayer(new DataInputStream(
                        getClass().getResourceAsStream("/sound/end.mid")), "audio/midi");
        congratsMusic = Manager.createPlayer(new DataInputStream(
                        getClass().getResourceAsStream("/sound/congrats.mid")), "audio/midi");
        pickSound = Manager.createPlayer(new DataInputStream(
                        getClass().getResourceAsStream("/sound/pick.mp3")), "audio/mpeg");
        blastSound = Manager.createPlayer(new DataInputStream(
                        getClass().getResourceAsStream("/sound/blast.mp3")), "audio/mpeg");
        bgSound = Manager.createPlayer(new DataInputStream(
                        getClass().getResourceAsStream("/sound/bgsound.mp3")), "audio/mpeg");
        powerSound= Manager.createPlayer(new DataInputStream(
                        getClass().getResourceAsStream("/sound/power.mp3")), "audio/mpeg");
        
    } catch (Exception ex) {
    }

    /*All the objects are initialized here*/
    splashScreen = new SplashCanvas(this);
    // This case touches only display and splashScreen, so it works before mainMenu and
    // messageScreen have been created below.
    showScreen(SPLASH_SCREEN);

    tutorialCanvas = new TutorialCanvas(this);

    // The game canvas receives the same SaveData object, so pause, level and score changes it
    // makes are what destroyApp later saves.
    gameCanvas = new FairyCanvas(this, gameState);
    mainMenu = new MenuCanvas("Menu");
    mainMenu.setCommandListener(this);

    gameText = new ResourceTable("/Game.txt");
    
    messageScreen = new MessageCanvas(this, "High score");
    messageScreen.setCommandListener(this);
  }

  /*Shows the main menu, offering Resume only when a game is paused*/
  public final void refreshMenu()
  {
    // The main menu is rebuilt each time, so resumeAvailable must be set from gameState.paused
    // before showScreen reads it in buildMenu.
    if (gameState.paused == true)
      resumeAvailable = true;
    else if (gameState.paused == false)
      resumeAvailable = false;

    showScreen(MAIN_MENU);
  }

  /*MicroEmulator hides a canvas that is set current again while it is shown, so the shown menu
    is only repainted*/
  private void showMenu()
  {
    if (display.getCurrent() == mainMenu)
      mainMenu.repaint();
    else
      display.setCurrent(mainMenu);
  }

  /**
   * Refills the shared list for one menu id and swaps Exit and Back so the soft keys fit that
   * level. Ids other than the three menu ids change nothing but the select command.
   */
  private void buildMenu(int id)
  {
    switch (id)
    {
      /*Clear the items of the previous menu first*/
      case MAIN_MENU:
        // The count is read once before removing, and item 0 is taken off that many times, so each
        // pass removes whatever is first now.
        for (int index = 0, numTimes = mainMenu.itemCount; index < numTimes;
             index++) {
          mainMenu.removeItem(0);
        }
        /*Now set the title tab*/
        mainMenu.setTitle("Lonely Fairy");

        try {
          // With Resume present, the entries sit at indexes 0 to 3; without it, New Game moves to
          // 0, which commandAction corrects by adding one.
          if (resumeAvailable == true) {
            mainMenu.addItem("Resume");
          }
         
          mainMenu.addItem("New Game");
          mainMenu.addItem("Info");
          mainMenu.addItem("Sound");
        }
        catch (Exception e) {}
        // The main menu shows Exit instead of Back, because Back from id 1 would lead to id 0, the
        // splash screen.
        mainMenu.addCommand(exitCommand);
        
        mainMenu.removeCommand(backCommand);
        System.out.println("make menu case 1");
        break;

      case INFO_MENU:
        for (int index = 0, numTimes = mainMenu.itemCount; index < numTimes;
             index++) {
          mainMenu.removeItem(0);
        }
        
        mainMenu.setTitle("Info");
        mainMenu.removeCommand(exitCommand);
        try {

          mainMenu.addItem("High Score");
          mainMenu.addItem("Help");
          mainMenu.addItem("About Us");
          mainMenu.addItem("Disclaimer");
        }
        catch (Exception e) {}

        mainMenu.addCommand(backCommand);
        mainMenu.removeCommand(exitCommand);
        break;

      case SOUND_MENU:
        for (int index = 0, numTimes = mainMenu.itemCount; index < numTimes;
             index++) {
          mainMenu.removeItem(0);
        }
        mainMenu.setTitle("SOUND");
        try {
          mainMenu.addItem("ON");
          mainMenu.addItem("OFF");
        }
        catch (Exception e) {}

        // Index 1 is OFF, so a muted game opens the Sound menu with its current setting already
        // highlighted.
        if (gameState.musicMuted == true)
          mainMenu.selectedIndex = 1;

      mainMenu.removeCommand(exitCommand);
      mainMenu.addCommand(backCommand);
        break;
    }

    /*The select command is removed on every selection, so add it again*/
    mainMenu.addCommand(selectCommand);
  }

  /**
   * Switches the display to the screen with the given id and records that id in screenState, which
   * commandAction later uses to work out child and parent ids. SON and SOFF are not screens: they
   * store the sound choice and go back to the main menu. An id with no case does nothing.
   */
  public final void showScreen(int id)
  {
    switch (id) {
      case SPLASH_SCREEN:
        display.setCurrent(splashScreen);
        screenState = SPLASH_SCREEN;
        break;

      case MAIN_MENU:
      case INFO_MENU:
      case SOUND_MENU:
          System.out.println("show window"+id);
        buildMenu(id);

        // The index is reset after the list is shown, so the main menu always opens on its first
        // entry.
        if (id == MAIN_MENU)
        {
          showMenu();

          mainMenu.selectedIndex = 0;
        }
        else if (id / 100 == 0)
        {
          showMenu();
          // The sound menu keeps OFF selected from buildMenu while muted.
          if (id != SOUND_MENU || gameState.musicMuted != true)
            mainMenu.selectedIndex = 0;
          // After the index changes, clampWindow is called on the menu so the highlighted row is
          // brought into its visible window.
          mainMenu.clampWindow();
          System.out.println("here11111");
        }
        else
        {
          showMenu();
          if (resumeAvailable == true)
            mainMenu.selectedIndex = 3;
          else
            mainMenu.selectedIndex = 2;         
        }
        // Recorded after the menu is built, so a following Select is read against this menu's
        // items.
        screenState = id;
        break;
         case INGAME:
         // Both Resume and a story Skip lead to the game, and startGame is called on each entry;
         // the backlight is turned on before the canvas is shown.
         turnOnLights();
      gameCanvas.startGame();
      display.setCurrent(gameCanvas);
      screenState = INGAME;

      break;
     
      // The story text is shown with Skip, and gameRequested makes Skip open the tutorial canvas.
      case PAGE_MENU:
        turnOnLights();
        messageScreen.setTitle("Story");
        messageScreen.addCommand(skipCommand);
        messageScreen.gameRequested = true;
        messageScreen.wrapText(gameText.lookup("Story"));
        display.setCurrent(messageScreen);
      screenState = PAGE_MENU;
      break;
        case INSTRUCTIONS:
        turnOnLights();
        messageScreen.setTitle("Story");
        messageScreen.addCommand(skipCommand);
        messageScreen.gameRequested = true;
        messageScreen.wrapText(gameText.lookup("Story"));
        display.setCurrent(messageScreen);
      // Recording 11 means Back or Ok here returns to id 1, the main menu, exactly as from
      // PAGE_MENU.
      screenState = PAGE_MENU;
      break;

      case HIGHSCORE:
        // Zero or a negative stored score is shown as 0; for example a score of 350 is shown as
        // "350".
        inHighScore = true;
        messageScreen.setTitle("High Score");

        // A high score of zero or less is shown as 0.
        if (gameState.highScore <= 0) {
          messageScreen.wrapText(String.valueOf(0));
        }
        else {
          messageScreen.wrapText(String.valueOf(gameState.highScore));
        }
        // commandAction removes Ok from messageScreen when it is pressed, so each text page adds
        // it again to stop it from piling up.
        messageScreen.addCommand(okCommand);
        display.setCurrent(messageScreen);
        screenState = HIGHSCORE;
        break;

      case HELP:
        messageScreen.setTitle("Help");
        // Help is the only info page that removes Skip, so Skip left on the shared text screen
        // from a story is taken off here.
        messageScreen.removeCommand(skipCommand);
        messageScreen.wrapText( gameText.lookup("Help") );
        messageScreen.addCommand( okCommand );
        display.setCurrent( messageScreen );
        screenState = HELP;
        break;

      case ABOUTS:
        messageScreen.setTitle( "About Us" );
        messageScreen.wrapText(gameText.lookup("About Us") );
        messageScreen.addCommand( okCommand );
        display.setCurrent( messageScreen );
        screenState = ABOUTS;
        break;

      case DISCLAIMER:
        messageScreen.setTitle("Disclaimer");
        messageScreen.wrapText(gameText.lookup("Disclaimer"));
        messageScreen.addCommand(okCommand);
        display.setCurrent(messageScreen);
        screenState = DISCLAIMER;
        break;

      // The choice is written to gameState and saved at once, then the main menu is rebuilt with
      // the current resumeAvailable value and screenState is set to 1, so the next Select reads
      // main menu indexes.
      case SON:
      case SOFF:
        switch (id) {
          case SON:
            gameState.musicMuted = false;
            break;
          case SOFF:
            gameState.musicMuted = true;
            break;
        }
        gameState.saveRecords(false);// refresh sound state
        buildMenu(MAIN_MENU);
        screenState = MAIN_MENU;
        showMenu();
    }
  }

  /**
   * Empty because the constructor already builds every screen and shows the splash.
   */
  protected final void startApp()
  {}

  /**
   * The game is paused only while gameState.stopped is false.
   */
  protected final void pauseApp()
  {
      // destroyApp sets stopped first, so a pause call that arrives while shutting down does not
      // pause the game again.
      if (gameState.stopped == false)
           gameCanvas.pauseGame();
    }

    /**
     * Marks the game stopped, clears the pause, game over, ending and bonus state when a game over
     * or the ending was shown, then saves and exits.
     */
    protected final void destroyApp( boolean b )
    {
       // If a game was lost or the ending was reached, the saved state is cleared so a later start
       // does not offer Resume for a finished game. The bonus is reset as well.
       gameState.stopped =true;
        if( gameState.gameLost || gameState.isFairyLand == true ){
         gameState.paused = false ;
         gameState.gameLost = false ;
         gameState.isFairyLand = false ;
         gameState.bonus=0;
        }

        try{
          // Waits 50 milliseconds before saving; an interrupted sleep is ignored and the save
          // still runs.
          Thread.sleep(50);
        }catch( final Exception e ){}
        // Saves whether or not the state was cleared above, then tells the platform the MIDlet has
        // ended.
        gameState.saveRecords( true );

        notifyDestroyed() ;
      }


      /**
       * Handles every soft key of the menu and the text screen. Commands used once are removed
       * first, then Skip, Select, Back/Ok and Exit are handled in turn. Any exception thrown while
       * handling a key is caught and ignored, so a failed action leaves the current screen as it
       * is.
       */
      public final void commandAction( final Command c, final Displayable d )
      {
        try {
          if (c == selectCommand) {
            // Back is removed together with Select, because buildMenu adds only what the next menu
            // needs and showScreen always rebuilds the menu.
            mainMenu.removeCommand(selectCommand);
            mainMenu.removeCommand(backCommand);
          }
          else if (c == okCommand) {
            /*okcommand is the exit command from messageScreen(Canvas) Object*/
            messageScreen.removeCommand(okCommand);
          }

          // Skip never matches the checks below, so after this block nothing else happens for it.
          if( c == skipCommand ){

            // Set by the story screens: skipping from there sets level 1 and shows the tutorial
            // canvas instead of the game canvas, while screenState stays PAGE_MENU.
            if( messageScreen.gameRequested ){
              /*Skip the story and start the tutorial canvas from level 1*/
             gameState.level = 1;
              tutorialCanvas.s_num = 4;
              messageScreen.gameRequested = false ;
               display.setCurrent( tutorialCanvas );
            }
            else if( messageScreen.backRequested ){
              messageScreen.backRequested = false ;
              // The other Skip use, with backRequested set elsewhere, ends the running game
              // through the game canvas.
              gameCanvas.stopGame();
            }
          }

          /*A selected item leads to the screen whose id is the current id
            times ten plus the selected index*/
          if (((c == List.SELECT_COMMAND) || (c == selectCommand))) {

            int command_case = 0;

            // True for ids 0 to 9, which here means the main menu. Example without Resume: Info at
            // index 1 becomes 2, and the next screen is 1*10+2 = 12.
            if (screenState / 10 == 0) {
              command_case = mainMenu.selectedIndex;

              /*Without a Resume entry the indices shift by one*/
              if (resumeAvailable == false) {
                command_case += 1;
              }
             // Case 3 is the Sound entry, so the records are saved before the Sound menu opens.
             if(command_case==3)
              gameState.saveRecords( false );
              System.out.println("first loop mai");
            }

            else {
              // Sub menus use the index as is, for example Disclaimer at index 3 in Info gives
              // 12*10+3 = 123.
              command_case = mainMenu.selectedIndex;
            }

            showScreen(screenState * 10 + command_case);
            return;
          }

          /*Back and Ok return to the parent screen*/
          if ((c == backCommand) || (c == okCommand)) {
            // Integer division gives the parent, for example 121 (Help) back to 12 (Info), and 13
            // (Sound) back to 1.
            showScreen(screenState / 10);
            return;
          }
          if (c == exitCommand) {

            // Exit goes through destroyApp so the game state is saved before the MIDlet ends.
            destroyApp(true);
          }

        }
        catch (Exception e) {}
      }
      
       /**
        * Sets light 0, the display backlight, to level 90 of 100 through the Nokia UI API; an
        * exception from devices without it is ignored.
        */
       public static void turnOnLights() {
    try {
    DeviceControl.setLights(0, 90);
    } catch (Exception e) {
    }
  }
       
        /*Plays sound id after releasing the other players;
          5 loops the background sound and 6 stops it*/
        public final void playSound( int id ) {
          // The mute check covers every id but 6, so the background sound can be stopped while
          // muted.
          if (gameState.musicMuted != true || id == 6)
          try {
      // Ids 0 to 4 and 7 each pick one player: start, end, congrats, pick, blast and power. Each
      // releases every other player except bgSound, so the background loop keeps playing under
      // them. An unknown id does nothing.
      switch( id ){

        case 0:

      System.out.println("here");
           if(powerSound!=null)
           {
            powerSound.deallocate();
            powerSound=null;
          }
           
   
           if(endMusic!=null){

            endMusic.deallocate();
            endMusic = null;
          }
          if(congratsMusic!=null){
            congratsMusic.deallocate();
            congratsMusic=null;
          }
          if(pickSound!=null)
          {
            pickSound.deallocate();
            pickSound=null;
          }
          if(blastSound!=null)
          {
            blastSound.deallocate();
            blastSound=null;
          }
          // The chosen player is kept while the others are released, and is only rebuilt from its
          // resource if an earlier call released it.
          if( startMusic == null )
             startMusic = Manager.createPlayer(new DataInputStream(
                        getClass().getResourceAsStream("/sound/start.mid")), "audio/midi");
          // A player that is already playing is not started again.
          if( startMusic.getState() != Player.STARTED )
            startMusic.start();

        break;
        case 1:
           if(powerSound!=null)
           {
            powerSound.deallocate();
            powerSound=null;
          }
          if(startMusic!=null)
          {
            startMusic.deallocate();
            startMusic=null;
          }
          if(congratsMusic!=null){
            congratsMusic.deallocate();
             congratsMusic=null;
          }

          if(pickSound!=null)
          {
            pickSound.deallocate();
            pickSound=null;
          }
          if(blastSound!=null)
          {
            blastSound.deallocate();
            blastSound=null;
          }
          // Same pattern as the start tune: it is rebuilt from the resource only when it is null,
          // and it is started only when it is not already playing.
          if( endMusic == null )
          endMusic = Manager.createPlayer(new DataInputStream(
                getClass().getResourceAsStream("/sound/end.mid")), "audio/midi");
          if( endMusic.getState() != Player.STARTED )
            endMusic.start();

        break;

        case 2:
           if(powerSound!=null)
           {
            powerSound.deallocate();
            powerSound=null;
          }
          if(endMusic!=null)
          {
            endMusic.deallocate();
            endMusic=null;
          }
          if(startMusic!=null)
          {
            startMusic.deallocate();
            startMusic=null;
          }
          if(pickSound!=null)
          {
            pickSound.deallocate();
            pickSound=null;
          }
          if(blastSound!=null)
          {
            blastSound.deallocate();
            blastSound=null;
          }
          if( congratsMusic == null )
          congratsMusic = Manager.createPlayer(new DataInputStream(
                getClass().getResourceAsStream("/sound/congrats.mid")), "audio/midi");
          if( congratsMusic.getState() != Player.STARTED )
            congratsMusic.start();

        break;

        case 3:
            if(powerSound!=null)
           {
            powerSound.deallocate();
            powerSound=null;
          }
          if(endMusic!=null)
          {
            endMusic.deallocate();
            endMusic=null;
          }
          if(congratsMusic!=null){
             congratsMusic.deallocate();
             congratsMusic=null;
          }
          if(startMusic!=null)
          {
              startMusic.deallocate();
              startMusic=null;
          }
          if(blastSound!=null)
          {
            blastSound.deallocate();
            blastSound=null;
          }
          // Created here only when pickSound is null: the constructor failed to make it, or
          // another sound id released it.
          if( pickSound == null ){
            pickSound = Manager.createPlayer(new DataInputStream(
                        getClass().getResourceAsStream("/sound/pick.mp3")), "audio/mpeg");
         System.out.println("in condition  ");
          }
          if( pickSound.getState() != Player.STARTED )
            pickSound.start();
        break;

                case 4:
          if(powerSound!=null)
           {
            powerSound.deallocate();
            powerSound=null;
          }
           if(endMusic!=null){

            endMusic.deallocate();
            endMusic = null;
          }
          if(congratsMusic!=null){
            congratsMusic.deallocate();
            congratsMusic=null;
          }
            if(pickSound!=null)
          {
            pickSound.deallocate();
            pickSound=null;
          }
          if(startMusic!=null)
          {
            startMusic.deallocate();
            startMusic=null;
          }
          if( blastSound == null )
             blastSound = Manager.createPlayer(new DataInputStream(
                        getClass().getResourceAsStream("/sound/blast.mp3")), "audio/mpeg");
          if( blastSound.getState() != Player.STARTED )
            blastSound.start();
        break;


        // Unlike the other ids, this one releases every other player, so the background loop then
        // plays alone.
        case 5:

            if(powerSound!=null)
           {
            powerSound.deallocate();
            powerSound=null;
          }
           if(endMusic!=null){

            endMusic.deallocate();
            endMusic = null;
          }
            if(startMusic!=null)
          {
            startMusic.deallocate();
            startMusic=null;
          }
            if(pickSound!=null)
          {
            pickSound.deallocate();
            pickSound=null;
          }

            if(blastSound!=null)
          {
            blastSound.deallocate();
            blastSound=null;
          }
           if(congratsMusic!=null)
          {
            congratsMusic.deallocate();
            congratsMusic=null;
          }
          if( bgSound == null ){
            System.out.println("case 5 mai");
            bgSound = Manager.createPlayer(new DataInputStream(
                        getClass().getResourceAsStream("/sound/bgsound.mp3")), "audio/mpeg");
          }
          if( bgSound.getState() != Player.STARTED )
          {
              // The loop count is set before start, since a started player does not accept it; -1
              // repeats until id 6 stops it.
              bgSound.setLoopCount(-1);
              System.out.println("cae 5 mai 11111111");
             bgSound.start();
          }
        break;

        case 6:

          // close makes the player unusable, so the field is set to null and id 5 builds a new one
          // next time.
          if( bgSound != null ){
            bgSound.stop();
            bgSound.deallocate();
            bgSound.close();
            bgSound = null ;
            System.gc();
          }

        break;

        //for power

            case 7:
            // The power sound follows the same pattern as ids 0 to 4: every other player except
            // bgSound is released, and powerSound is rebuilt only if it is null.
            if(endMusic!=null)
          {
            endMusic.deallocate();
            endMusic=null;
          }
          if(startMusic!=null)
          {
            startMusic.deallocate();
            startMusic=null;
          }
          if(pickSound!=null)
          {
            pickSound.deallocate();
            pickSound=null;
          }
          if(blastSound!=null)
          {
            blastSound.deallocate();
            blastSound=null;
          }
          if(congratsMusic!=null)
          {
            congratsMusic.deallocate();
            congratsMusic=null;
          }
          if( powerSound == null )
          {
            System.out.println("case 5 mai");
             powerSound = Manager.createPlayer(new DataInputStream(
                        getClass().getResourceAsStream("/sound/power.mp3")), "audio/mpeg");
          }
          if( powerSound.getState() != Player.STARTED )
          {
            System.out.println("cae 5 mai 11111111");
            powerSound.start();
          }
        break;



      }

          } catch (Throwable t) {

              // Any error from building or starting a player is printed, and the call returns
              // without sound.
              System.out.println("Exception in playSound");
              System.out.println(t);
          }

            }



}
