package barricade;

import barricade.core.Board;
import barricade.init.Initializer;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import tools.gui.WindowPosition;

/**
 * The window size dialog: the zoom, a percentage of the skin's original cell size, is chosen
 * with a slider. OK resizes the skin, saves the zoom and redraws the board; Cancel changes nothing.
 */
public class ResizingDialog extends JDialog
{
	/*****************************************************
	 * Constants                                         *
	 *****************************************************/
	// Zooms offered, in percent.
	private static final int MIN_ZOOM = 25;
	private static final int MAX_ZOOM = 200;

	// Room the window takes besides the board, in pixels: window decorations (about 10 wide and
	// 30 high), the menu bar (about 25), the pass, players and dice row (about 80) and the state
	// bar (about 25).
	private static final int EXTRA_WIDTH = 10;
	private static final int EXTRA_HEIGHT = 160;

	/*****************************************************
	 * Private fields                                    *
	 *****************************************************/
	private JPanel zoomPanel = null;
	private JLabel currentZoomLabel = null;
	private JSlider zoomSlider = null;
	private JLabel newZoomLabel = null;
	private JButton okButton = null;
	private JButton cancelButton = null;

	// The zoom in use when the dialog opened, rounded to a whole percentage.
	private int currentZoom = 0;

	/**
	 * Constructor. Creates the modal dialog at the center of its mother frame; it returns once
	 * the dialog is closed.
	 * @param motherFrame the mother frame
	 * @param title the dialog title
	 */
	public ResizingDialog(Frame motherFrame, String title)
	{
		super(motherFrame, title, true);
		setIconImage(Barricade.iconImage);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setLayout(new GridBagLayout());

		currentZoom = (int) Math.round(Barricade.zoomFactorOption);

		//Create the zoom panel
		zoomPanel = new JPanel();
		zoomPanel.setLayout(new GridBagLayout());
		zoomPanel.setBorder(new TitledBorder(Barricade.messages.getString("resizing_dialog_zoom_border")));

		currentZoomLabel = new JLabel(MessageFormat.format(Barricade.messages.getString("resizing_dialog_current_zoom"),
				new Object[] {String.valueOf(currentZoom)}));
		zoomPanel.add(currentZoomLabel, createConstraints(0, new Insets(7, 7, 7, 7)));

		// The slider keeps to the zooms offered even if the current one lies outside them.
		zoomSlider = new JSlider(MIN_ZOOM, MAX_ZOOM, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, currentZoom)));
		zoomSlider.setMajorTickSpacing(25);
		zoomSlider.setMinorTickSpacing(5);
		zoomSlider.setSnapToTicks(true);
		zoomSlider.setPaintTicks(true);
		zoomSlider.setPaintLabels(true);
		zoomSlider.setPreferredSize(new Dimension(360, zoomSlider.getPreferredSize().height));
		zoomSlider.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				updateNewZoomLabel();
			}
		});
		zoomPanel.add(zoomSlider, createConstraints(1, new Insets(0, 7, 0, 7)));

		newZoomLabel = new JLabel();
		updateNewZoomLabel();
		zoomPanel.add(newZoomLabel, createConstraints(2, new Insets(7, 7, 7, 7)));

		add(zoomPanel, createConstraints(0, new Insets(7, 7, 0, 7)));

		//Create the buttons
		JPanel buttonPanel = new JPanel();
		okButton = new JButton(Barricade.messages.getString("version_dialog_ok"));
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				okPushed();
			}
		});
		buttonPanel.add(okButton);
		cancelButton = new JButton(Barricade.messages.getString("start_dialog_cancel"));
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		buttonPanel.add(cancelButton);
		add(buttonPanel, createConstraints(1, new Insets(7, 7, 7, 7)));

		// Enter means OK and Escape means Cancel.
		getRootPane().setDefaultButton(okButton);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
		getRootPane().getActionMap().put("cancel", new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});

		pack();
		WindowPosition.centerPositionOnMotherFrame(this, motherFrame);
		setResizable(false);

		//Finally display the dialog window
		setVisible(true);
	}

	// Constraints of a component on its own row.
	private static GridBagConstraints createConstraints(int row, Insets insets)
	{
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = row;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = insets;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.weightx = 1.0;
		return gridBagConstraints;
	}

	/**
	 * Shows the zoom chosen with the slider and the board size it gives.
	 */
	private void updateNewZoomLabel()
	{
		int zoom = zoomSlider.getValue();
		Board board = Barricade.game.getBoard();
		int cellSize = (int) Math.round(Barricade.currentSkin.getOriginalXCellSize() * zoom / 100.0);
		newZoomLabel.setText(MessageFormat.format(Barricade.messages.getString("resizing_dialog_new_zoom"),
				new Object[] {String.valueOf(zoom), String.valueOf(board.getXSize() * cellSize),
						String.valueOf(board.getYSize() * cellSize)}));
	}

	/**
	 * Applies the chosen zoom, if it changed, and closes the dialog.
	 */
	private void okPushed()
	{
		int zoom = zoomSlider.getValue();
		dispose();
		if (zoom == currentZoom) return;

		Barricade.logger.finest("ResizingDialog: new zoom " + zoom);
		Barricade.currentSkin.resizeAllImages(zoom);
		Barricade.zoomFactorOption = zoom;
		Initializer.updatePropertyFile();
		Barricade.menuBar.reloadBoardForResizing();
		WindowPosition.centerWindowOnScreen(Barricade.instance);
	}

	/**
	 * Returns the largest zoom, a percentage of the original cell size, with which the whole window
	 * showing a board of that many cells fits the screen (the cells are taken as square).
	 */
	public static double computeBestSkinZoomForScreen(int origXCellSize, int nCellsX, int nCellsY)
	{
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension screen = toolkit.getScreenSize();
		Insets screenInsets = toolkit.getScreenInsets(
				GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
		int width = screen.width - screenInsets.left - screenInsets.right - EXTRA_WIDTH;
		int height = screen.height - screenInsets.top - screenInsets.bottom - EXTRA_HEIGHT;

		// A whole number of pixels per cell, so the resized skin gives exactly this cell size.
		int cellSize = Math.min(width / nCellsX, height / nCellsY);
		return cellSize * 100.0 / origXCellSize;
	}
}
