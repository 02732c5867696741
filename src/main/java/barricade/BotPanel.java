/*
 * Shows bot turns as a fake cursor drawn on a transparent overlay panel, then triggers the real
 * dice roll, board clicks or pass. updateWithNewState reacts to state changes and, for a bot
 * player, either asks AIPlayer for a move or reports that no move is possible. A compute method
 * builds a Vector of mouse orders in this panel's coordinates: straight pixel lines built by
 * addLinePoints, plus cell clicks. A worker thread replays these orders, sleeping in proportion to
 * pixel distance, and writes the shared x, y and cursorImage fields that paintComponent draws.
 * Afterwards the play thread and the auto player changer use the stateKeeper to announce the
 * played event, so setStateKeeper must be called before any bot turn.
 */
package barricade;

import barricade.core.AIPlayer;
import barricade.core.AIPlayerResult;
import barricade.core.Board;
import barricade.core.CellCoordinates;
import barricade.core.Player;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

import tools.gui.mvc.EventProvider;
import tools.gui.mvc.StateKeeper;

public class BotPanel
  extends JComponent
  implements EventProvider
{
  /**
   * Set only through setStateKeeper. The auto player changer and the play executor call it to take
   * the event generation section and notify PLAYER_PLAYED_EVENT, so while it is null those threads
   * stop with a NullPointerException.
   */
  private StateKeeper stateKeeper = null;
  
  /** The playBoard object. */
  private PlayBoard playBoard = null;
  
  /** The passPanel object. */
  private PassPanel passPanel = null;
  
  /** The container pane. */
  private Container contentPane = null;
  
  /** The menubar. */
  private MenuBar menuBar = null;
  
  /** The dicePanel object. */
  DicePanel dicePanel = null;
  
  //----------------------------------------------------------------------------

  private int x;
  /**
   * Together with x above, this is the centre of the drawn cursor in this panel's coordinates.
   * Executor threads write it and paintComponent reads it. Its start values are not drawn, because
   * nothing is painted until cursorImage is set.
   */
  private int y = -1;
  /**
   * A null value means no cursor is painted. The executors switch it between the opened and closed
   * hand images and the image returned by board clicks. The pass and dice executors set it back to
   * null when they finish.
   */
  private Image cursorImage = null;
  /**
   * Read only by the play executor after its order loop. When it is false, the executor ends
   * without advancing the turn or notifying any event.
   */
  public static boolean botExecutorMustGenerateEvent = false;
  /**
   * Checked before each order of the play executor, which resets it to false when it starts, so a
   * value set before that start is lost. The pass and dice executors never read it.
   */
  public static boolean botExecutorMustStop = false;

  /**
   * Turns a pixel distance into a sleep time. At 300 pixels per second, a one-pixel step sleeps
   * 1000/300 = 3.33 ms, truncated to 3 ms.
   */
  private static double PIXELS_BY_SECONDS = 300;  

  /** Kind of mouse orders to build for a play move. */
  private static final int FOR_PLAY_MOVES = 0;
  
  /** Kind of mouse orders to build for a pass move. */
  private static final int FOR_PASS_MOVES = 1;

  /** Kind of mouse orders to build for a dice move. */
  private static final int FOR_DICE_MOVES = 2;

  //----------------------------------------------------------------------------

  public BotPanel(MenuBar menuBar, Container contentPane,
                  PlayBoard playBoard, PassPanel passPanel, DicePanel dicePanel)
  {
    //-------------------------------------------------------------------------
    this.menuBar   = menuBar;
    this.contentPane= contentPane;
    this.playBoard  = playBoard;
    this.passPanel = passPanel;
    this.dicePanel = dicePanel;

    // Being non-opaque lets the components underneath show through, since paintComponent draws
    // nothing but the cursor image.
    setOpaque(false);

    // Install a mouseInterceptor:
    MouseInterceptor mouseInterceptor =
      new MouseInterceptor(this, this.menuBar, this.contentPane);
    // Because this panel has mouse listeners, it receives the mouse events over its area while
    // visible, so the content below gets none directly. The interceptor forwards only the events
    // that fall over the menu bar.
    addMouseListener(mouseInterceptor);
    addMouseMotionListener(mouseInterceptor);
  } // BotPanel()

  //----------------------------------------------------------------------------

  /**
   * @return Returns the stateKeeper.
   */
  public StateKeeper getStateKeeper()
  {
    return stateKeeper;
  } // getStateKeeper()

  /**
   * @param stateKeeper
   *          The stateKeeper to set.
   */
  public void setStateKeeper(StateKeeper stateKeeper)
  {
    this.stateKeeper = stateKeeper;
  } // setStateKeeper()

  //----------------------------------------------------------------------------
  
  public void paintComponent(Graphics g)
  {
    // While cursorImage is null, the panel can be visible yet draw nothing.
    if (cursorImage != null)
    {
      // Draw the cursor image centered on the current location:
      int imageWidth = cursorImage.getWidth(this);
      int imageHeight = cursorImage.getHeight(this);
      // The half-size offsets centre the image on (x, y). For example, a 32x32 image at (100, 200)
      // is drawn from (84, 184).
      g.drawImage(cursorImage, x - imageWidth / 2, y - imageHeight / 2, this);
    } // if
    
  } // paintComponent()
  
  //----------------------------------------------------------------------------

  public void updateWithNewState(int newState)
  {
    // Laisser le bot si dessus, mais inactif, si c'est un changement de
    // t'as le droit de jouer.
    if (newState == StateMachine.INIT_STATE)
    {
      // Returning before setVisible(false) leaves the panel's visibility as it was for INIT_STATE.
      // Every other state hides the panel first and shows it again only for a bot action.
      return;
    } // if

    setVisible(false);
    switch (newState)
    {
      case StateMachine.DICE_TO_THROW_STATE:
        // Only bot turns show the overlay, so during a human turn the panel stays hidden and does
        // not catch the player's clicks.
        if (Barricade.game.getCurrentPlayer().getType() == Player.BOT_PLAYER)
        {
          // With the automatic dice option on, the panel stays hidden and no dice animation is
          // started from here.
          if (!Barricade.automaticDiceOption)
          {
            setVisible(true);
            startRollingDiceBotMoves();  
          } // if
        } // if
        break;
      case StateMachine.PLAYER_MUST_PLAY_STATE:
        // Do some reinitialisations before engaging the play of the new turn:
        if (Barricade.game.getCurrentPlayer().getType() == Player.BOT_PLAYER)
        {
          // The possibilities are refreshed before currentPlayerCanPlay and AIPlayer read the
          // game. Both handy pawn last coordinates are reset to null before any bot click is
          // replayed.
          Barricade.game.updateCurrentPlayerPossibilities();
          Barricade.game.setHandyPlayerPawnLastCoordinates(null);
          Barricade.game.setHandyStonePawnLastCoordinates(null);
          
          // Here we check if, according to the rules, the current player
          // can play or not. If he can play, then we set his possibilities
          // in accordance with the rules:
          if (Barricade.game.currentPlayerCanPlay())
          {
            // The move is computed on the thread that delivered the state change, before the panel
            // is shown. Its isPassing flag then selects the play or the pass animation.
            AIPlayerResult aiPlayerResult = AIPlayer.computeWhatToPlay(Barricade.game);
            setVisible(true);

            // Either way, the work continues on a new thread, so this method returns while the
            // animation is still running.
            if (!aiPlayerResult.isPassing())
            {
              startPlayingBotMoves(aiPlayerResult);              
            }
            else
            {
              startPassingBotMoves();
            } // else
          }
          else
          {
            // The current player cannot play: tell it and hand over to the
            // next player:
            int diceValue = Barricade.game.getDice().getLastResult();
            int currentPlayerIndex = Barricade.game.getPlayerTurn();
            String playerName = Barricade.game.getPlayer(currentPlayerIndex).getName();

            // The message dialog is modal and blocks its caller, so it runs on its own thread.
            // That lets updateWithNewState return while the dialog is open.
            Thread autoPlayerChanger = new BotPanelAutoPlayerChanger(this, playerName, diceValue);
            autoPlayerChanger.setName("Bot auto player changer");
            autoPlayerChanger.start();
          } // else
        } // if
        break;
      default:
        break;
    } // switch
  } // updateWithNewState()
  
  //----------------------------------------------------------------------------

  public void startPlayingBotMoves(AIPlayerResult aiPlayerResult)
  {
    // Returns at once. The new thread builds the mouse orders, moves the cursor, clicks the board,
    // and may advance the turn.
    Thread engageTurnPlaying = new PlayingBotMovesExecutor(aiPlayerResult);
    engageTurnPlaying.setName("Bot moves executor");
    engageTurnPlaying.start();
  } // startPlayingBotMoves()

  public void startPassingBotMoves()
  {
    // Returns at once. The new thread moves the cursor to the pass button and then engages the
    // pass.
    Thread engageTurnPassing = new PassingBotMovesExecutor();
    engageTurnPassing.setName("Bot passer");
    engageTurnPassing.start();
  } // startPassingBotMoves()
  
  public void startRollingDiceBotMoves()
  {
    // Returns at once. The new thread moves the cursor to the dice and then engages the roll.
    Thread engageDiceRolling = new RollingDiceBotMovesExecutor();
    engageDiceRolling.setName("Bot dice roller");
    engageDiceRolling.start();
  } // startRollingDiceBotMoves()

  //----------------------------------------------------------------------------

  private static long computeSleepTimeForCursorSpeedRendering(int startX,
                                                              int startY,
                                                              int destX,
                                                              int destY)
  {
    // Euclidean distance between the two points, converted to milliseconds at PIXELS_BY_SECONDS.
    // For example, (0,0) to (3,4) is 5 pixels, and 5/300*1000 = 16.67, which gives 16 ms. A
    // diagonal one-pixel step is sqrt(2) pixels, which gives 4 ms.
    double distance = Math
        .abs(new Integer(destX).doubleValue() - new Integer(startX).doubleValue());
    distance = distance * distance;
    double height = Math
        .abs(new Integer(destY).doubleValue() - new Integer(startY).doubleValue());
    height = height * height ;
    distance = Math.sqrt(distance + height);
    
    // longValue truncates toward zero, and equal points give a sleep of 0.
    return new Double(distance / PIXELS_BY_SECONDS *
                      new Double(1000).doubleValue()).longValue();
  } // computeSleepTimeForCursorSpeedRendering()

  //----------------------------------------------------------------------------

  private Vector computeMouseOrdersForBotPlay(AIPlayerResult aiPlayerResult)
  {
    // Orders are built in this sequence: a move to the board centre, a line to the pawn, a click
    // on the pawn, a line to the destination, and a click there. When a stone is taken, a line to
    // the stone cell and a click on it follow. The executor casts element 0 to PlayMouseMove, so
    // the centre move must stay first.
    Vector mouseOrders = new Vector();
    
    // Use the BotPanel coordinates, because we need the glass pane coordinates
    // to match the accessible graphic components:
    Dimension menuBarSize = menuBar.getSize();
    Point playBoardLocation = playBoard.getLocation();
    // Adds the board's x location and the menu bar height to board pixels to get panel
    // coordinates. For example, with the board at x=10 and a 20-pixel menu bar, board pixel (50,
    // 60) becomes (60, 80).
    Point shiftPoint = new Point(playBoardLocation.x, menuBarSize.height);
    Barricade.logger.finest("computeMouseOrdersForBotPlay: shiftPoint=" +
                            shiftPoint);

    Board board = Barricade.game.getBoard();
    
    // Move to the board central point:
    int xPixelPosition = board.getTotalWidth() / 2;
    int yPixelPosition = board.getTotalHeight() / 2;
    Point centerPoint = new Point(xPixelPosition + shiftPoint.x, yPixelPosition + shiftPoint.y);
    Barricade.logger.finest("computeMouseOrdersForBotPlay: centerPoint=" +
                            centerPoint);
    mouseOrders.add(new PlayMouseMove(centerPoint));

    // Move to the board player pawn cell:
    CellCoordinates playerPawnCell = aiPlayerResult.getBestPlayerPawn().getCoordinates();
    Barricade.logger.finest("computeMouseOrdersForBotPlay: board.getXPixelSize()="
                            + board.getXPixelSize());
    Barricade.logger.finest("computeMouseOrdersForBotPlay: board.getYPixelSize()="
                            + board.getYPixelSize());
    // A cell's point is the pixel from xCellToXPixel or yCellToYPixel plus half the cell size. For
    // example, 90 plus half of 30 gives 105. Clicks keep the CellCoordinates rather than pixels,
    // because the executor hands them to playBoard.performClickOnBoard.
    xPixelPosition =
      board.xCellToXPixel(playerPawnCell.getXPosition()) + board.getXPixelSize() / 2;
    yPixelPosition =
      board.yCellToYPixel(playerPawnCell.getYPosition()) + board.getYPixelSize() / 2;
    Point playerPawnPoint = new Point(xPixelPosition + shiftPoint.x,
                                      yPixelPosition + shiftPoint.y);
    Barricade.logger.finest("computeMouseOrdersForBotPlay: pawnPoint=" +
                            playerPawnPoint);
    // Add the linear move order from the board central point and this one:
    mouseOrders = addLinePoints(mouseOrders, centerPoint, playerPawnPoint, FOR_PLAY_MOVES);
    // Add the click on the played cell:
    mouseOrders.add(new PlayMouseClick(playerPawnCell));
                  
    // Move to the player pawn destination cell:
    CellCoordinates destCell = aiPlayerResult.getPlayerPawnDestCell();
    // The line to the destination starts from playerPawnPoint, where the previous click order
    // leaves the cursor.
    xPixelPosition = board.xCellToXPixel(destCell.getXPosition()) + board.getXPixelSize() / 2;
    yPixelPosition = board.yCellToYPixel(destCell.getYPosition()) + board.getYPixelSize() / 2;
    Point destinationPoint = new Point(xPixelPosition + shiftPoint.x,
                                       yPixelPosition + shiftPoint.y);
    Barricade.logger.finest("computeMouseOrdersForBotPlay: destPoint=" +
                            destinationPoint);
    // Add the linear move order from the playerPawnPoint and this one:
    mouseOrders = addLinePoints(mouseOrders, playerPawnPoint, destinationPoint, FOR_PLAY_MOVES);
    // Add the click on the destination cell:
    mouseOrders.add(new PlayMouseClick(destCell));

    // Eventual move for the stone pawn:
    if (aiPlayerResult.isStonePawnTaken())
    {
      // This third line starts from destinationPoint, where the previous click order leaves the
      // cursor, and ends with a click on the stone destination cell.
      CellCoordinates stoneCell = aiPlayerResult.getStonePawnDestCell();
      xPixelPosition =
        board.xCellToXPixel(stoneCell.getXPosition()) + board.getXPixelSize() / 2;
      yPixelPosition =
        board.yCellToYPixel(stoneCell.getYPosition()) + board.getYPixelSize() / 2;
      Point stonePawnPoint = new Point(xPixelPosition + shiftPoint.x,
                                       yPixelPosition + shiftPoint.y);
      Barricade.logger.finest("computeMouseOrdersForBotPlay: stoneDestPoint=" +
                              stonePawnPoint);
      // Add the linear move order from the destination cell and this one:
      mouseOrders = addLinePoints(mouseOrders, destinationPoint, stonePawnPoint, FOR_PLAY_MOVES);
      // Add the click on the destination cell:
      mouseOrders.add(new PlayMouseClick(stoneCell));
    } // if
    
    return mouseOrders;
  } // computeMouseOrdersForBotPlay()

  //----------------------------------------------------------------------------

  private Vector<MouseOrder> computeMouseOrdersForBotPassing()
  {
    // This method also sets the opened hand cursor, on the executor thread, before the first move
    // is drawn. The list holds only moves: the centre, then a line to the pass button. The
    // executor performs the click itself through passPanel.doClick.
    Vector mouseOrders = new Vector();
    cursorImage = Barricade.openedHandImage;
    
    // Use the BotPanel coordinates, because we need the glass pane coordinates
    // to match the accessible graphic components:
    Dimension menuBarSize = menuBar.getSize();
    Point playBoardLocation = playBoard.getLocation();
    Point shiftPoint = new Point(playBoardLocation.x, menuBarSize.height);

    Board board = Barricade.game.getBoard();
    
    // Move to the board central point:
    int xPixelPosition = board.getTotalWidth() / 2;
    int yPixelPosition = board.getTotalHeight() / 2;
    Point centerPoint = new Point(xPixelPosition + shiftPoint.x, yPixelPosition + shiftPoint.y);
    mouseOrders.add(new PassMouseMove(centerPoint));

    // Get the geometrical specs of the pass button:
    JButton passButton = passPanel.getPassButton();
    int buttonWidth = passButton.getWidth();
    int buttonHeight = passButton.getHeight();
    
    // And make the bot cursor point to the center of this one:
    Point buttonLocation = passButton.getLocation();
    // The button's location is taken as relative to passPanel. For example, a button at (10, 5)
    // that is 80x24 gives a centre of (50, 17), which is then converted into this panel's
    // coordinates.
    Point passButtonCenter = new Point(buttonLocation.x + buttonWidth / 2,
                                       buttonLocation.y + buttonHeight / 2);

    // Get the coordinates of the button inside of this BotPanel:
    Point buttonCenterInBotPanel =
      SwingUtilities.convertPoint(passPanel, passButtonCenter, this);
    
    // Add the linear move order from the board central point and the button position:
    mouseOrders = addLinePoints(mouseOrders, centerPoint,
                                new Point(buttonCenterInBotPanel.x,
                                          buttonCenterInBotPanel.y), FOR_PASS_MOVES);
    
    return mouseOrders;
  } // computeMouseOrdersForBotPassing()

  //----------------------------------------------------------------------------

  private Vector<MouseOrder> computeMouseOrdersForBotRolling()
  {
    Vector mouseOrders = new Vector();
    // Has the same side effect as the pass method: the opened hand cursor is set before the first
    // dice move is drawn.
    cursorImage = Barricade.openedHandImage;
    
    // Use the BotPanel coordinates, because we need the glass pane coordinates
    // to match the accessible graphic components:
    Dimension menuBarSize = menuBar.getSize();
    Point playBoardLocation = playBoard.getLocation();
    Point shiftPoint = new Point(playBoardLocation.x, menuBarSize.height);

    Board board = Barricade.game.getBoard();
    
    // Move to the board central point:
    int xPixelPosition = board.getTotalWidth() / 2;
    int yPixelPosition = board.getTotalHeight() / 2;
    Point centerPoint = new Point(xPixelPosition + shiftPoint.x, yPixelPosition + shiftPoint.y);
    mouseOrders.add(new DiceMouseMove(centerPoint));

    // Get the geometrical specs of the dice Label:
    JLabel diceLabel = dicePanel.getDiceButton();
    Dimension diceImageSize = dicePanel.getDiceImageSize();
    Barricade.logger.finest("computeMouseOrdersForBotRolling: dice image size: " +
                            diceImageSize);
    Point diceLabelLocation = diceLabel.getLocation();
    Barricade.logger.finest("computeMouseOrdersForBotRolling: dice button location: " +
                            diceLabelLocation);
    // The target is the centre of the dice image measured from the label's top-left, using the
    // image size rather than the label size. For example, a label at (4, 8) with a 40x40 image
    // gives (24, 28).
    Point diceButtonCenter = new Point(diceLabelLocation.x + diceImageSize.width / 2,
                                       diceLabelLocation.y + diceImageSize.height / 2);

    // Get the coordinates of the dice button inside of this BotPanel:
    Point buttonCenterInBotPanel =
      SwingUtilities.convertPoint(dicePanel, diceButtonCenter, this);
    
    // Add the linear move order from the board central point and the button position:
    mouseOrders = addLinePoints(mouseOrders, centerPoint,
                                new Point(buttonCenterInBotPanel.x,
                                          buttonCenterInBotPanel.y), FOR_DICE_MOVES);
    
    return mouseOrders;
  } // computeMouseOrdersForBotRolling()

  //----------------------------------------------------------------------------

  public Vector addLinePoints(Vector lineSpecs,
                              Point startPoint, Point destPoint, int idForMouseOrder)
  {
    // Appends one move order per pixel step, from just after startPoint through destPoint, into
    // the given Vector and returns that same Vector. Equal points take this branch with deltaY 0
    // and add nothing. An idForMouseOrder matching none of the three constants still runs the loop
    // but adds nothing. For example, (5,10) to (5,7) adds (5,9), (5,8) and (5,7).
    if (startPoint.x == destPoint.x)
    {
      //---------------------------------------------------------------------------
      // Perfectly vertical line from the startPoint to the destPoint:
      //---------------------------------------------------------------------------
      int deltaY = destPoint.y - startPoint.y;
      int deltaYAbs = Math.abs(deltaY);
      for (int i = 1; i <= deltaYAbs; i++)
      {
        Point point = new Point();
        point.x = startPoint.x;
        if (deltaY > 0)
        {
          point.y = startPoint.y + i;
        }
        else
        {
          point.y = startPoint.y - i;
        } // else
        // The labelled block only gives the breaks a target. Leaving it ends the switch, just as a
        // plain break would.
        mouseOrders:
        {
          switch (idForMouseOrder)
          {
            case FOR_PLAY_MOVES:
              lineSpecs.add(new PlayMouseMove(point.x, point.y));
              break mouseOrders;
            case FOR_PASS_MOVES:
              lineSpecs.add(new PassMouseMove(point.x, point.y));
              break mouseOrders;
            case FOR_DICE_MOVES:
              lineSpecs.add(new DiceMouseMove(point.x, point.y));
              break mouseOrders;
          } // switch
        } // mouseOrders
      } // loop on i
    }
    else if (startPoint.y == destPoint.y)
    {
      //---------------------------------------------------------------------------
      // Perfectly horizontal line from the startPoint to the destPoint:
      //---------------------------------------------------------------------------
      int deltaX = destPoint.x - startPoint.x;
      int deltaXAbs = Math.abs(deltaX);
      // For example, (3,4) to (6,4) adds (4,4), (5,4) and (6,4). The first order is always one
      // pixel away from the start.
      for (int i = 1; i <= deltaXAbs; i++)
      {
        Point point = new Point();
        if (deltaX > 0)
        {
          point.x = startPoint.x + i;
        }
        else
        {
          point.x = startPoint.x - i;
        } // else
        point.y = startPoint.y;
        mouseOrders:
        {
          switch (idForMouseOrder)
          {
            case FOR_PLAY_MOVES:
              lineSpecs.add(new PlayMouseMove(point.x, point.y));
              break mouseOrders;
            case FOR_PASS_MOVES:
              lineSpecs.add(new PassMouseMove(point.x, point.y));
              break mouseOrders;
            case FOR_DICE_MOVES:
              lineSpecs.add(new DiceMouseMove(point.x, point.y));
              break mouseOrders;
          } // switch
        } // mouseOrders
      } // loop on i
    }
    else
    {
      //---------------------------------------------------------------------------
      // General case, inclined line:
      //---------------------------------------------------------------------------
      float coefficient =
        new Float((float) (destPoint.y - startPoint.y)) /
        new Float((float) (destPoint.x - startPoint.x));
      //---------------------------------------------------------------------------
      int deltaX = destPoint.x - startPoint.x;
      // Steps one pixel along x and derives y from the slope, so there are exactly |deltaX|
      // orders, each possibly several pixels apart in y. Since each sleep is computed from the
      // real distance, the cursor speed stays the same. For example, (0,0) to (4,10) has a slope
      // of 2.5 and adds (1,2), (2,5), (3,7) and (4,10).
      int deltaXAbs = Math.abs(deltaX);
      for (int i = 1; i <= deltaXAbs; i++)
      {
        Point pointForBotRendering = new Point();
        if (deltaX > 0)
        {
          pointForBotRendering.x = i;
        }
        else
        {
          pointForBotRendering.x = -i;
        } // else
        // intValue truncates toward zero, so a negative offset is rounded toward the start. For
        // example, a slope of -0.5 at an x offset of 1 gives a y offset of 0, not -1.
        pointForBotRendering.y =
          new Float(coefficient * new Integer(pointForBotRendering.x).floatValue()).intValue();
        // The offsets are computed relative to the start and only then translated to startPoint.
        pointForBotRendering.x = pointForBotRendering.x + startPoint.x;
        pointForBotRendering.y = pointForBotRendering.y + startPoint.y;
        mouseOrders:
        {
          switch (idForMouseOrder)
          {
            case FOR_PLAY_MOVES:
              lineSpecs.add(new PlayMouseMove(pointForBotRendering.x, pointForBotRendering.y));
              break mouseOrders;
            case FOR_PASS_MOVES:
              lineSpecs.add(new PassMouseMove(pointForBotRendering.x, pointForBotRendering.y));
              break mouseOrders;
            case FOR_DICE_MOVES:
              lineSpecs.add(new DiceMouseMove(pointForBotRendering.x, pointForBotRendering.y));
              break mouseOrders;
          } // switch
        } // mouseOrders
      } // loop on i
    } // else
    
    return lineSpecs;
  } // addLinePoints()
  
  //----------------------------------------------------------------------------
  // INNER CLASSES:
  //----------------------------------------------------------------------------

  private class MouseInterceptor extends MouseInputAdapter
  {
    /**
     * These are the panel itself, acting as the glass pane, and the two targets whose coordinates
     * decide where an event belongs.
     */
    private Container contentPane = null;
    private JMenuBar menuBar = null;
    private JComponent glassPane = null;
    
    //--------------------------------------------------------------------------
    
    public MouseInterceptor(JComponent glassPane, JMenuBar menuBar, Container contentPane)
    {
      this.glassPane = glassPane;
      this.menuBar   = menuBar;
      this.contentPane= contentPane;
    } // MouseInterceptor()

    //--------------------------------------------------------------------------
    // MouseInputListener interface implementation:
    
    public void mouseMoved(MouseEvent mouseEvent)
    {
      // Every listener method sends its event to redispatchMouseEvent, so the menu bar gets moves,
      // drags, clicks, presses, releases, entries and exits.
      redispatchMouseEvent(mouseEvent);
    } // mouseMoved()

    public void mouseDragged(MouseEvent mouseEvent)
    {
      redispatchMouseEvent(mouseEvent);
    } // mouseDragged()

    public void mouseClicked(MouseEvent mouseEvent)
    {
      redispatchMouseEvent(mouseEvent);
    } // mouseClicked()

    public void mouseEntered(MouseEvent mouseEvent)
    {
      redispatchMouseEvent(mouseEvent);
    } // mouseEntered()

    public void mouseExited(MouseEvent mouseEvent)
    {
      redispatchMouseEvent(mouseEvent);
    } // mouseExited()

    public void mousePressed(MouseEvent mouseEvent)
    {
      redispatchMouseEvent(mouseEvent);
    } // mousePressed()

    public void mouseReleased(MouseEvent mouseEvent)
    {
      redispatchMouseEvent(mouseEvent);
    } // mouseReleased()

    //--------------------------------------------------------------------------
    // MouseInterceptor interface:
    
    private void redispatchMouseEvent(MouseEvent mouseEvent)
    {
      // A point above the content pane has a negative y in its coordinates. The test forwards it
      // only when it lies within the menu bar's height. With a 20-pixel menu bar, y = -5 gives 15,
      // which is forwarded, and y = -25 is not. All other events end here.
      Point glassPanePoint = mouseEvent.getPoint();
      Point contentPanePoint = 
        SwingUtilities.convertPoint(glassPane, glassPanePoint, contentPane);

      // If the mouse point is in the menu region, then do as expected, ie
      // redispatch to the menu, not to the content pane,:
      if ( (contentPanePoint.y < 0) &&
           ((contentPanePoint.y + menuBar.getHeight()) >= 0) )
      {
        Point menuPoint = SwingUtilities.convertPoint(glassPane, glassPanePoint, menuBar);
        // The deepest component under the point receives the event, so an individual menu is hit
        // rather than the bar. The copy keeps the event id, time, modifiers, click count and popup
        // flag, with the point converted into that component's coordinates.
        Component component =
          SwingUtilities.getDeepestComponentAt(menuBar, menuPoint.x, menuPoint.y);
        if (component != null)
        {
          Point componentPoint =
            SwingUtilities.convertPoint(glassPane, glassPanePoint, component);
          MouseEvent eventForMenu = new MouseEvent(component,
                                                   mouseEvent.getID(),
                                                   mouseEvent.getWhen(),
                                                   mouseEvent.getModifiers(),
                                                   componentPoint.x,
                                                   componentPoint.y,
                                                   mouseEvent.getClickCount(),
                                                   mouseEvent.isPopupTrigger());
          component.dispatchEvent(eventForMenu);
        } // if
      } // if
    } // redispatchMouseEvent()
    
  } // MouseInterceptor

  //----------------------------------------------------------------------------
  // INNER CLASSES FOR THE MOUSES MANAGEMENT:
  //----------------------------------------------------------------------------

  private abstract class MouseOrder
  {
    
  } //MouseOrder()
    
  //----------------------------------------------------------------------------

  private class PlayMouseMove
    extends MouseOrder
  {
    //--------------------------------------------------------------------------
    
    public int x = -1;
    /**
     * Along with x above, this is a cursor target in this panel's coordinates. The play executor
     * sleeps according to the distance from the previous target.
     */
    public int y = -1;

    //--------------------------------------------------------------------------
    
    public PlayMouseMove(int x, int y)
    {
      this.x = x;
      this.y = y;
    } // PlayMouseMove()
    
    public PlayMouseMove(Point point)
    {
      this.x = point.x;
      this.y = point.y;
    } // PlayMouseMove()
    
    //--------------------------------------------------------------------------
    
  } // PlayMouseMove
    
  //----------------------------------------------------------------------------

  private class PlayMouseClick
    extends MouseOrder
  {
    //--------------------------------------------------------------------------
    
    public CellCoordinates cellCoordinates = null;
    
    //--------------------------------------------------------------------------
    
    public PlayMouseClick(CellCoordinates cellCoordinates)
    {
      // A cell, not a pixel point. The play executor passes it to playBoard.performClickOnBoard
      // after a 500 ms pause.
      this.cellCoordinates = cellCoordinates;
    } // PlayMouseClick()
    
    //--------------------------------------------------------------------------
    
  } // PlayMouseClick
    
  //----------------------------------------------------------------------------

  private class PassMouseMove
    extends MouseOrder
  {
    //--------------------------------------------------------------------------
    
    public int x = -1;
    public int y = -1;
    /**
     * When not null, the pass executor switches the cursor to it as the cursor reaches this point.
     * addLinePoints uses the two-int constructor, so its orders leave this null.
     */
    public Image newCursorImage = null;
      
    //--------------------------------------------------------------------------
    
    public PassMouseMove(int x, int y)
    {
      this.x = x;
      this.y = y;
    } // PassMouseMove()
    
    public PassMouseMove(int x, int y, Image newCursorImage)
    {
      this.x = x;
      this.y = y;
      this.newCursorImage = newCursorImage;
    } // PassMouseMove()
    
    public PassMouseMove(Point point)
    {
      this.x = point.x;
      this.y = point.y;
    } // PassMouseMove()
    
    public PassMouseMove(Point point, Image newCursorImage)
    {
      this.x = point.x;
      this.y = point.y;
      this.newCursorImage = newCursorImage;
    } // PassMouseMove()
    
    //--------------------------------------------------------------------------
    
  } // PassMouseMove

  //----------------------------------------------------------------------------

  private class DiceMouseMove
    extends MouseOrder
  {
    //--------------------------------------------------------------------------
    
    public int x = -1;
    public int y = -1;
    /**
     * Read the same way by the dice executor. Orders from addLinePoints leave it null, so the
     * cursor does not change during the line.
     */
    public Image newCursorImage = null;
      
    //--------------------------------------------------------------------------
    
    public DiceMouseMove(int x, int y)
    {
      this.x = x;
      this.y = y;
    } // DiceMouseMove()
    
    public DiceMouseMove(int x, int y, Image newCursorImage)
    {
      this.x = x;
      this.y = y;
      this.newCursorImage = newCursorImage;
    } // DiceMouseMove()
    
    public DiceMouseMove(Point point)
    {
      this.x = point.x;
      this.y = point.y;
    } // DiceMouseMove()
    
    public DiceMouseMove(Point point, Image newCursorImage)
    {
      this.x = point.x;
      this.y = point.y;
      this.newCursorImage = newCursorImage;
    } // DiceMouseMove()
    
    //--------------------------------------------------------------------------
    
  } // DiceMouseMove

  //----------------------------------------------------------------------------

  private class MouseMove
    extends MouseOrder
  {
    //--------------------------------------------------------------------------
    
    public Image cursorImage = null;
    /**
     * No method here builds this order, and the play executor would throw IllegalStateException on
     * any order type it does not handle.
     */
    public int x = -1;
    public int y = -1;
      
    //--------------------------------------------------------------------------
    
    public MouseMove(int x, int y, Image cursorImage)
    {
      this.x = x;
      this.y = y;
      this.cursorImage = cursorImage;
    } // MouseMove()
    
    public MouseMove(Point point, Image cursorImage)
    {
      this.x = point.x;
      this.y = point.y;
      this.cursorImage = cursorImage;
    } // MouseMove()
    
    //--------------------------------------------------------------------------
    
  } // MouseMove

  //----------------------------------------------------------------------------

  //----------------------------------------------------------------------------
  // INNER CLASSES THREADS:
  //----------------------------------------------------------------------------

  private class BotPanelAutoPlayerChanger
    extends Thread
  {
    //--------------------------------------------------------------------------
    
    private String playerName = null;
    /**
     * The dice value and player name are captured when the thread is created, for use in the
     * message. fatherComponent is the parent of the dialog.
     */
    private int diceValue = -1;
    private Component fatherComponent = null;
    
    //--------------------------------------------------------------------------
    
    public BotPanelAutoPlayerChanger(Component fatherComponent, String playerName, int diceValue)
    {
      this.playerName = playerName;
      this.diceValue = diceValue;
      this.fatherComponent = fatherComponent;
    } // BotPanelAutoPlayerChanger()

    //--------------------------------------------------------------------------
    
    public void run()
    {
      // The modal dialog blocks this thread until the user closes it, so the turn is handed over
      // only afterwards. During a test session, the text goes to the test window instead and the
      // turn is handed over at once.
      Toolkit.getDefaultToolkit().beep();
      if (!TestWindow.testSessionInProgress)
        JOptionPane.showMessageDialog(fatherComponent,
                                      playerName + Barricade.messages.getString("info_dialog_cannot_play") +
                                      diceValue + " !",
                                      Barricade.messages.getString("info_dialog_title"),
                                      JOptionPane.INFORMATION_MESSAGE);
      else
        Barricade.testWindow.println(playerName +
                                     " ne peut pas jouer avec un " + diceValue);
      // The turn is advanced only after the event generation section is taken, then the played event
      // is announced for the next player.
      stateKeeper.takeEventGenerationSection();
      Barricade.game.nextPlayerTurn();
      stateKeeper.notifyNewEvent(StateMachine.PLAYER_PLAYED_EVENT);
    } // run()

    //--------------------------------------------------------------------------
    
  } // BotPanelAutoPlayerChanger

  //----------------------------------------------------------------------------

  private class PlayingBotMovesExecutor
    extends Thread
  {
    //--------------------------------------------------------------------------
    
    private AIPlayerResult aiPlayerResult = null;
    
    //--------------------------------------------------------------------------
    
    public PlayingBotMovesExecutor(AIPlayerResult aiPlayerResult)
    {
      // The move computed by AIPlayer, turned into mouse orders inside run.
      this.aiPlayerResult = aiPlayerResult;
    } // PlayingBotMovesExecutor()

    //--------------------------------------------------------------------------
    
    public void run()
    {
      // The opened hand is set before the orders are built, so it is the cursor drawn on the first
      // move.
      cursorImage = Barricade.openedHandImage;
      Vector mouseOrders = computeMouseOrdersForBotPlay(aiPlayerResult);
      int prevX = -1;
      int prevY = -1;
      // Starting prev from the first order makes its sleep 0, so the cursor appears at the board
      // centre at once and then holds for 500 ms.
      PlayMouseMove firstPlayMouseMove = (PlayMouseMove) mouseOrders.get(0);
      prevX = firstPlayMouseMove.x;
      prevY = firstPlayMouseMove.y;
      boolean firstPlayMouseMoveEncountered = true;
      Enumeration enumerator = mouseOrders.elements();
      // Reset here, so a stop request only counts once this thread is running. When it is set, the
      // remaining moves and clicks are skipped.
      botExecutorMustStop = false;
      while (enumerator.hasMoreElements() && !botExecutorMustStop)
      {
        MouseOrder mouseOrder = (MouseOrder) enumerator.nextElement();
        if (mouseOrder instanceof PlayMouseMove)
        {
          PlayMouseMove playMouseMove = (PlayMouseMove) mouseOrder;
          long sleepingDuration =
            computeSleepTimeForCursorSpeedRendering(prevX, prevY, playMouseMove.x, playMouseMove.y); 
          try
          {
            Thread.sleep(sleepingDuration);
          }
          catch (Exception e)
          {
            // Any exception from sleep, interruption included, becomes an IllegalStateException
            // that ends this thread before the turn can advance.
            throw new IllegalStateException(e.getMessage());
          } // catch
          // These fields are written on this thread and read by paintComponent on the event
          // dispatch thread. repaint only schedules the paint.
          x = playMouseMove.x;
          y = playMouseMove.y;
          repaint();
          if (firstPlayMouseMoveEncountered)
          {
            try
            {
              // Wait for 1/2 seconde to make sure the end user realizes
              // that the bot has made his move:
              Thread.sleep(500);
              firstPlayMouseMoveEncountered = false;
            }
            catch (Exception e)
            {
              throw new IllegalStateException(e.getMessage());
            } // catch
          } // if
          prevX = playMouseMove.x;
          prevY = playMouseMove.y;
        }
        else if (mouseOrder instanceof PlayMouseClick) 
        {
          PlayMouseClick playMouseClick = (PlayMouseClick) mouseOrder;
          try
          {
            Thread.sleep(500);
          }
          catch (Exception e)
          {
            throw new IllegalStateException(e.getMessage());
          } // catch
          // Passing null as the first argument, the click is replayed as a cell coordinate. The
          // returned Image becomes the cursor, so a null return hides it until a later click.
          cursorImage = playBoard.performClickOnBoard(null, playMouseClick.cellCoordinates);
          repaint();
          try
          {
            // Wait for 1/4 seconde to make sure the end user realizes
            // that the bot has made his move:
            Thread.sleep(250);
          }
          catch (Exception e)
          {
            throw new IllegalStateException(e.getMessage());
          } // catch
        }
        else
          throw new IllegalStateException("Expected valid MouseOrder object here!");
      } // while
      // The turn only advances when the flag is set and the game is still in state 3 (a board
      // loaded meanwhile ends the move). Otherwise the executor ends with no played event.
      if (botExecutorMustGenerateEvent)
      {
        stateKeeper.takeEventGenerationSection();
        // The state is read only after taking the section, so no other thread can change it
        // between this check and the notification.
        if (stateKeeper.getCurrentState() != StateMachine.PLAYER_MUST_PLAY_STATE)
        {
          // The section is released here because no event will be notified on this path.
          stateKeeper.releaseEventGenerationSection();
          return;
        } // if
        Barricade.game.nextPlayerTurn();
        stateKeeper.notifyNewEvent(StateMachine.PLAYER_PLAYED_EVENT);
      } // if
    } // run()
    
  } // PlayingBotMovesExecutor

  //----------------------------------------------------------------------------

  private class PassingBotMovesExecutor
    extends Thread
  {
    //--------------------------------------------------------------------------
    
    public PassingBotMovesExecutor()
    {
      // Nothing to do for this constructor...
    } // PassingBotMovesExecutor()

    //--------------------------------------------------------------------------
    
    public void run()
    {
      // Orders come only from computeMouseOrdersForBotPassing, whose first element is a
      // PassMouseMove from the board centre, so the first sleep is 0.
      Vector<MouseOrder> mouseOrders = computeMouseOrdersForBotPassing();
      int prevX = -1;
      int prevY = -1;
      PassMouseMove firstPassMouseMove = (PassMouseMove) mouseOrders.get(0);
      prevX = firstPassMouseMove.x;
      prevY = firstPassMouseMove.y;
      boolean firstPassMouseMoveEncountered = true;
      // The for-each loop skips any order that is not a PassMouseMove, and unlike the play
      // executor it does not check botExecutorMustStop.
      for (MouseOrder mouseOrder : mouseOrders)
      {
        if (mouseOrder instanceof PassMouseMove)
        {
          PassMouseMove passMouseMove = (PassMouseMove) mouseOrder;
          long sleepingDuration =
            computeSleepTimeForCursorSpeedRendering(prevX, prevY, passMouseMove.x,
                                                    passMouseMove.y); 
          try
          {
            Thread.sleep(sleepingDuration);
          }
          catch (Exception e)
          {
            throw new IllegalStateException(e.getMessage());
          } // catch
          x = passMouseMove.x;
          y = passMouseMove.y;
          if (passMouseMove.newCursorImage != null)
          {
            cursorImage = passMouseMove.newCursorImage;
          } // if
          repaint();
          if (firstPassMouseMoveEncountered)
          {
            try
            {
              // Wait for 1/2 seconde to make sure the end user realizes
              // that the bot has made his move:
              Thread.sleep(500);
              firstPassMouseMoveEncountered = false;
            }
            catch (Exception e)
            {
              throw new IllegalStateException(e.getMessage());
            } // catch
          } // if
          prevX = passMouseMove.x;
          prevY = passMouseMove.y;
        } // if
      } // loop on mouseOrders
      
      // Now just click on the pass button!
      
      try
      {
        // The click is drawn as a 250 ms pause, the closed hand, the call to passPanel.doClick
        // with 250, and then the opened hand again.
        Thread.sleep(250);
      }
      catch (Exception e)
      {
        throw new IllegalStateException(e.getMessage());
      } // catch
      cursorImage = Barricade.closedHandImage;
      repaint();

      passPanel.doClick(250);
      
      cursorImage = Barricade.openedHandImage;
      repaint();

      try
      {
        Thread.sleep(125);
      }
      catch (InterruptedException e)
      {
        // [nothing]
      } // try catch
      
      // The cursor is cleared, but the panel stays visible until the next state change hides it.
      cursorImage = null;
      repaint();
      
      // Let the rendering doing: the we can really perform this transition:
      
      Thread passTurnEngager = new Thread()
      {
        //======================================================================
        
        public void run()
        {
          // engageTurnPass runs on its own thread after the repaints above are scheduled, and this
          // executor ends right after starting it.
          passPanel.engageTurnPass();
        } // run()
        
        //======================================================================
        
      }; // passTurnEngager thread()
      passTurnEngager.start();
      
    } // run()
    
  } // PassingBotMovesExecutor

  //----------------------------------------------------------------------------

  private class RollingDiceBotMovesExecutor
    extends Thread
  {
    //--------------------------------------------------------------------------
    
    public RollingDiceBotMovesExecutor()
    {
      // Nothing to do for this constructor...
    } // RollingDiceBotMovesExecutor()

    //--------------------------------------------------------------------------
    
    public void run()
    {
      // Built by computeMouseOrdersForBotRolling, whose first element is a DiceMouseMove at the
      // board centre, giving a first sleep of 0.
      Vector<MouseOrder> mouseOrders = computeMouseOrdersForBotRolling();
      int prevX = -1;
      int prevY = -1;
      DiceMouseMove firstDiceMouseMove = (DiceMouseMove) mouseOrders.get(0);
      prevX = firstDiceMouseMove.x;
      prevY = firstDiceMouseMove.y;
      boolean firstDiceMouseMoveEncountered = true;
      for (MouseOrder mouseOrder : mouseOrders)
      {
        if (mouseOrder instanceof DiceMouseMove)
        {
          DiceMouseMove diceMouseMove = (DiceMouseMove) mouseOrder;
          long sleepingDuration =
            computeSleepTimeForCursorSpeedRendering(prevX, prevY,
                                                    diceMouseMove.x,
                                                    diceMouseMove.y); 
          try
          {
            Thread.sleep(sleepingDuration);
          }
          catch (Exception e)
          {
            throw new IllegalStateException(e.getMessage());
          } // catch
          x = diceMouseMove.x;
          y = diceMouseMove.y;
          if (diceMouseMove.newCursorImage != null)
          {
            cursorImage = diceMouseMove.newCursorImage;
          } // if
          repaint();
          if (firstDiceMouseMoveEncountered)
          {
            try
            {
              // Wait for 1/2 seconde to make sure the end user realizes
              // that the bot has made his move:
              Thread.sleep(500);
              firstDiceMouseMoveEncountered = false;
            }
            catch (Exception e)
            {
              throw new IllegalStateException(e.getMessage());
            } // catch
          } // if
          prevX = diceMouseMove.x;
          prevY = diceMouseMove.y;
        } // if
      } // loop on mouseOrders
      
      // Now just click on the dice button!
      
      try
      {
        Thread.sleep(100);
      }
      catch (Exception e)
      {
        throw new IllegalStateException(e.getMessage());
      } // catch
      // A 100 ms closed hand followed by the opened hand draws the press. No component is clicked
      // here; the roll is engaged afterwards.
      cursorImage = Barricade.closedHandImage;
      repaint();

      try
      {
        Thread.sleep(100);
      }
      catch (InterruptedException e)
      {
        // [nothing]
      } // try catch
      
      cursorImage = Barricade.openedHandImage;
      repaint();

      try
      {
        Thread.sleep(125);
      }
      catch (InterruptedException e)
      {
        // [nothing]
      } // try catch
      
      cursorImage = null;
      repaint();
      
      // Let the rendering doing: the we can really perform this transition:
      
      Thread diceRollEngager = new Thread()
      {
        //======================================================================
        
        public void run()
        {
          // The roll is engaged on a separate thread after the cursor is cleared. The argument
          // false is passed as it stands, and this executor ends once the thread is started.
          dicePanel.engageDiceRoll(false);
        } // run()
        
        //======================================================================
        
      }; // diceRollEngager thread()
      diceRollEngager.setName("Dice roller");
      diceRollEngager.start();
      
    } // run()
    
  } // RollingDiceBotMovesExecutor

  //---------------------------------------------------------------------------

} // BotPanel
