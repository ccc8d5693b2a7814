/*
 * Shows an undecorated Swing window with a looping image animation, a status line and a progress
 * bar while a schema operation runs. The constructor picks a ProgressStage from the given
 * SchemaMode, and that stage supplies the title, the first frame, the frame list and the timer
 * delay. The status methods only change the shared statusText field. The animation timer copies
 * that text into the status label on each tick, so a change appears at the next frame.
 * showProgress must follow construction: it shows the window, adds the progress bar with the
 * current status text and starts the timer.
 */
package com.ellefen.schematool.ui;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.border.LineBorder;

public class ProgressDialog extends BaseFrame {

	private static final long serialVersionUID = 1L;
	private JPanel contentPanel;
	public JLabel frameLabel;
	public JProgressBar progressBar;
	String statusText;
	private ProgressStage stage;
	JLabel statusLabel;

	/**
	 * Only notifies property-change listeners that "Running" went from true to false. It does not
	 * hide the window or stop the animation timer itself.
	 */
	private final void cancel() {
		firePropertyChange("Running", true, false);
	}

	/**
	 * The mode must be CUSTOM, FLATTEN or NORMALIZEALL. For any other mode, forMode returns null
	 * and stage.getTitle() throws a NullPointerException. The given frame supplies the graphics
	 * configuration, so the window opens on the same screen device.
	 */
	public ProgressDialog(SchemaMode mode, BaseFrame object) {
		super(object.getGraphicsConfiguration());

		this.stage = ProgressStage.forMode(mode);
		setUndecorated(true);
		setBackground(Color.WHITE);
		setTitle(stage.getTitle());
		setIconImage(Toolkit.getDefaultToolkit().getImage(ProgressDialog.class.getResource("/images/form.png")));
		setResizable(false);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 475, 259);
		contentPanel = new JPanel();
		contentPanel.setBackground(Color.WHITE);
		contentPanel.setBorder(new LineBorder(new Color(0, 0, 0), 2));
		setContentPane(contentPanel);
		// With a null layout, every child is placed in absolute pixels by setBounds inside the 475
		// by 259 window.
		contentPanel.setLayout(null);

		JPanel animationPanel = new JPanel();
		animationPanel.setBackground(Color.WHITE);
		animationPanel.setBounds(10, 11, 450, 165);
		contentPanel.add(animationPanel);
		

		frameLabel = new JLabel(new ImageIcon(stage.getFirstFrame()));
		animationPanel.add(frameLabel);
		
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent mouseEvent) {
				cancel();
			}
		});
		cancelButton.setBounds(382, 223, 78, 23);
		cancelButton.setFocusPainted(false);
		contentPanel.add(cancelButton);
		// This matches the text set by resetStatus.
		statusText = "Gathering Metadata...";
		statusLabel = new JLabel(statusText);
		statusLabel.setBounds(10, 179, 450, 14);
		contentPanel.add(statusLabel);
	}

	public void resetStatus() {
		statusText = "Gathering Metadata...";
	}

	/**
	 * The label picks this up on the next timer tick. The progress bar string was copied once in
	 * showProgress, so the bar keeps its earlier text.
	 */
	public void showSearchStatus() {
		statusText = "Searching for new objects...";
	}

	public void showNormalizeStatus() {
		statusText = "Normalizing schema...";
	}

	/**
	 * Each call creates and adds a new progress bar and starts another timer.
	 */
	public void showProgress() {
		frameLabel.setVisible(true);
		setLocationRelativeTo(null);
		setVisible(true);

		progressBar = new JProgressBar();
		progressBar.setBounds(10, 202, 450, 14);
		contentPanel.add(progressBar);
		progressBar.setVisible(true);
		progressBar.setString(statusText);
		progressBar.setStringPainted(true);
		startAnimation(stage.getFrames(), stage.getFrameDelay());

	}

	/**
	 * The counter starts at 0, and frame 0 is already on screen from the constructor, so the first
	 * tick shows index 1. With CUSTOM's 12 frames and a 250 ms delay, ticks show indexes 1 through
	 * 11, then wrap to 0; one full loop takes 12 × 250 = 3000 ms.
	 */
	private final void startAnimation(Image[] myImages, int delay) {

		ActionListener updater = new ActionListener() {
			int nImg = 0;

			public void actionPerformed(ActionEvent e) {
				if (nImg < myImages.length - 1) {
					nImg++;
				} else {
					nImg = 0;
				}
				frameLabel.setIcon(new ImageIcon(myImages[nImg]));
				statusLabel.setText(statusText);
			}
		};
		// A Swing Timer repeats by default and runs actionPerformed on the event dispatch thread,
		// where updating the labels is allowed.
		new Timer(delay, updater).start();
	}

	public JProgressBar getProgressBar() {
		return this.progressBar;
	}

	/**
	 * Frames and delays are assigned in the static block, not the constructor, because an enum
	 * constructor may not read the enum's own static fields. Those fields are initialised only
	 * after the constants are built.
	 */
	public enum ProgressStage {

		CUSTOM("Schema Tool"), FLATTEN("Flattening Schema"), NORMALIZEALL("Normalizing Schema");

		static final String[] normalizeFramePaths = new String[] { "/images/norm_frame1.png",
				"/images/norm_frame2.png", "/images/norm_frame3.png", "/images/norm_frame4.png",
				"/images/norm_frame5.png", "/images/norm_frame6.png", "/images/norm_frame7.png",
				"/images/norm_frame8.png", "/images/norm_frame9.png", "/images/norm_frame10.png",
				"/images/norm_frame11.png", "/images/norm_frame12.png", "/images/norm_frame13.png",
				"/images/norm_frame14.png", "/images/norm_frame15.png", "/images/norm_frame16.png",
				"/images/norm_frame17.png", "/images/norm_frame18.png", "/images/norm_frame19.png",
				"/images/norm_frame20.png", "/images/norm_frame21.png", "/images/norm_frame22.png" };

		static final String[] flattenFramePaths = new String[] { "/images/flat_frame1.png", "/images/flat_frame2.png",
				"/images/flat_frame3.png", "/images/flat_frame4.png", "/images/flat_frame5.png",
				"/images/flat_frame6.png", "/images/flat_frame7.png", "/images/flat_frame8.png",
				"/images/flat_frame9.png", "/images/flat_frame10.png", "/images/flat_frame11.png",
				"/images/flat_frame12.png", "/images/flat_frame13.png", "/images/flat_frame14.png",
				"/images/flat_frame15.png", "/images/flat_frame16.png", "/images/flat_frame17.png",
				"/images/flat_frame18.png", "/images/flat_frame19.png", "/images/flat_frame20.png",
				"/images/flat_frame21.png", "/images/flat_frame22.png", };

		static final String[] customFramePaths = new String[] { "/images/custom_frame1.png",
				"/images/custom_frame2.png", "/images/custom_frame3.png", "/images/custom_frame4.png",
				"/images/custom_frame5.png", "/images/custom_frame6.png", "/images/custom_frame7.png",
				"/images/custom_frame8.png", "/images/custom_frame9.png", "/images/custom_frame10.png",
				"/images/custom_frame11.png", "/images/custom_frame12.png", };

		static final Image[] normalizeFrames = loadImages(normalizeFramePaths);
		static final Image[] flattenFrames = loadImages(flattenFramePaths);
		static final Image[] customFrames = loadImages(customFramePaths);



		Image[] frames;
		int frameDelay;

		String title;

		ProgressStage(String title) {
			this.title = title;
		}

		private final void setFrames(Image[] imgs, int delay) {
			this.frames = imgs;
			this.frameDelay = delay;
		}

		public Image[] getFrames() {
			return this.frames;
		}

		/**
		 * Requires a non-empty frames array.
		 */
		public Image getFirstFrame() {
			return this.frames[0];
		}

		public int getFrameDelay() {
			return this.frameDelay;
		}

		static {
			// Custom frames advance more slowly (250 ms) than the other two stages (175 ms).
			CUSTOM.setFrames(customFrames, 250);
			FLATTEN.setFrames(flattenFrames, 175);
			NORMALIZEALL.setFrames(normalizeFrames, 175);
		}

		static Image[] loadImages(String[] paths) {
			ArrayList<Image> images = new ArrayList<Image>();
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			// Each path starts with "/", so it resolves from the classpath root; the class only
			// supplies the class loader. A missing resource makes getResource return null.
			Class<?> clazz = SchemaMode.class;

			for (String path : paths) {
				images.add(toolkit.getImage(clazz.getResource(path)));
			}

			return images.toArray(new Image[images.size()]);
		}

		/**
		 * UNSET and EXISTING have no matching stage and fall through to null.
		 */
		static ProgressStage forMode(SchemaMode mode) {
			switch (mode) {
			case CUSTOM:
				return CUSTOM;
			case FLATTEN:
				return FLATTEN;
			case NORMALIZEALL:
				return NORMALIZEALL;
			default:
				return null;
			}
		}

		final String getTitle(){
			return this.title;
		}
	}


}
