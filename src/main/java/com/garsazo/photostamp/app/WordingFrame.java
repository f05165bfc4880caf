/*
 * Shows a modal dialog listing the wordings stored in the database. In manage mode it lets the
 * user add, edit and delete them; in load mode it lets the user pick one wording and close.
 * createShowGUI reads the list over a fresh connection and builds a WordingListPane around it,
 * then blocks in setVisible until the dialog closes. The list pane writes the current selection
 * into the outer selectedWording field, and the Load button, the Edit and Delete handlers and
 * getWording all read that field. Each add, edit or delete opens a further modal dialog, writes
 * and commits through its own connection, then reloads the whole list from the database.
 */
package com.garsazo.photostamp.app;

import com.garsazo.photostamp.model.MessageText;
import com.garsazo.photostamp.model.UUIDGenerator;
import com.garsazo.photostamp.model.Wording;
import com.garsazo.photostamp.support.DbConnection;
import com.garsazo.photostamp.support.DialogLayout;
import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.ResourcesFactory;
import com.garsazo.photostamp.support.SupportException;
import com.xduke.xswing.DataTipManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Callers build it with the two-argument constructor for manage mode or the three-argument one for
 * load mode, then call createShowGUI. In load mode, once that call returns, isUpdated and
 * getWording report the wording the user picked.
 */
public class WordingFrame extends JDialog {
	private static final long serialVersionUID = 6566509602313139237L;
	private JFrame parent;
	private ResourcesFactory resourcesFactory;

	/**
	 * Each constructor assigns this listener to dispose the dialog; createButtonPane attaches it
	 * to the Close button in both modes.
	 */
	ActionListener actionClose;
	ActionListener actionLoad;

	// Wording Edit Frame
	@SuppressWarnings("javadoc")
	class WordingEditFrame extends JDialog {
		private static final long serialVersionUID = -2118906409830891748L;
		private JFrame parent;
		private ResourcesFactory resourcesFactory;
		/**
		 * Only save sets this to true, after it accepts non-blank text. Cancel, Escape and closing
		 * the window leave it false, so a caller can test isUpdated right after createShowGUI
		 * returns.
		 */
		private boolean updated;
		private JTextField txtWording;
		/**
		 * Holds the starting text, and after a successful save the trimmed text the user entered.
		 */
		private String wording;

		/**
		 * The dialog is modal, so setVisible blocks here until dispose runs. The caller's next
		 * line therefore already sees the final isUpdated and getWording values.
		 */
		private void createShowGUI() {
			setTitle(resourcesFactory.getResource("wordingFrame.wording"));
			JPanel middlePane = new JPanel(new DialogLayout());
			middlePane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			middlePane.add(new JLabel(resourcesFactory.getResource("wordingFrame.wording")));
			txtWording = new JTextField(20);
			txtWording.setText(wording);
			middlePane.add(txtWording);

			getContentPane().add(middlePane, BorderLayout.CENTER);
			getContentPane().add(createButtonPane(), BorderLayout.SOUTH);
			pack();
			setResizable(false);
			setLocation(parent.getToolkit().getScreenSize().width / 2 - parent.getWidth() / 2, parent.getToolkit()
			        .getScreenSize().height / 2 - parent.getHeight() / 2);
			// Centres the dialog over the parent, replacing the position set just before.
			setLocationRelativeTo(parent);
			setVisible(true);
		}

		private JPanel createButtonPane() {

			JPanel buttonPane = new JPanel();
			JPanel buttonSubPane = new JPanel(new GridLayout(1, 2, 5, 5));
			JButton btnSave = new JButton(resourcesFactory.getResource("button.save"));
			btnSave.setIcon(IconFactory.getIcon("images/ok16.png"));
			btnSave.addActionListener(actionOK);
			buttonSubPane.add(btnSave);

			JButton btnCancel = new JButton(resourcesFactory.getResource("button.cancel"));
			btnCancel.setIcon(IconFactory.getIcon("images/close16.png"));
			btnCancel.addActionListener(actionCancel);
			buttonSubPane.add(btnCancel);

			buttonPane.add(buttonSubPane);
			return buttonPane;
		}

		public boolean isUpdated() {
			return updated;
		}


		/**
		 * Text that is blank after trimming, for example "   ", shows an alert and keeps the
		 * dialog open with updated false. Otherwise the trimmed text is stored, updated is set and
		 * dispose releases the blocked caller.
		 */
		private void save() {
			if (txtWording.getText().trim().length() == 0) {
				String messages[] = { resourcesFactory.getResource("categoryFrame.categoryRequired") };
				AlertBox amb = new AlertBox(parent, resourcesFactory, resourcesFactory
						.getResource("categoryFrame.categoryRequired"), resourcesFactory
						.getResource("categoryFrame.categoryRequired"), messages, null, IconFactory
						.getIcon("images/info32.png"));
				amb.setVisible(true);
				updated = false;
				return;
			}
			try {
				wording = txtWording.getText().trim();
				updated = true;
				dispose();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public String getWording() {
			return wording;
		}

		private ActionListener actionOK = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				save();
			}
		};
		private ActionListener actionCancel = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				dispose();
				updated = false;
			}
		};

		/**
		 * Used by the add action, so the text field starts empty.
		 */
		private WordingEditFrame(JFrame owner, ResourcesFactory resourcesFactory) {
			this(owner, resourcesFactory, "");
		}

		/**
		 * The Escape binding is registered on the root pane for
		 * WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so it fires while the text field has focus. It has
		 * the same effect as Cancel.
		 */
		private WordingEditFrame(JFrame owner, ResourcesFactory resourcesFactory, String wording) {
			super(owner, "", true);

			JRootPane rootPane = getRootPane();
			InputMap iMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			iMap.put(escapeKeyStroke, "escape");
			ActionMap aMap = rootPane.getActionMap();
			aMap.put("escape", new AbstractAction() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					dispose();
					updated = false;
				}
			});

			updated = false;
			parent = owner;
			this.resourcesFactory = resourcesFactory;
			this.wording = wording;
		}
	}

	// Wording List Pane
	@SuppressWarnings("javadoc")
	class WordingListPane extends JPanel {
		private static final long serialVersionUID = -6212844429669444555L;
		private JFrame parent;
		/**
		 * Holds the lowest selected row, or -1 when nothing is selected. Edit writes the changed
		 * wording back at this row, and delete removes the entry at this row.
		 */
		private int selectedIndex = -1;
		/**
		 * The in-memory copy behind the list. Each refresh replaces it with a fresh read from the
		 * database.
		 */
		private ArrayList<Wording> wordings;
		/**
		 * JList.setListData receives this Vector; createShowGUI and refresh rebuild it from
		 * wordings.
		 */
		private Vector<Wording> vector = new Vector<Wording>();
		/**
		 * Created in the constructor rather than in createShowGUIHead, so the double-click handler
		 * can reach it.
		 */
		private JButton btnEdit;

		/**
		 * Builds the message pane and the add, edit and delete buttons. Only called in manage
		 * mode, so in load mode none of these handlers exists.
		 */
		private JPanel createShowGUIHead() {

			JPanel northPanel = new JPanel();
			northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.PAGE_AXIS));
			northPanel.add(MessageText.getPane("textMesg.wording"));
			JPanel abtnPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
			// add button
			JButton btnAdd = new JButton(IconFactory.getIcon("images/more24.png"));
			btnAdd.setToolTipText(resourcesFactory.getResource("tip.addWording"));
			btnAdd.setSize(20, 20);
			btnAdd.setMargin(new Insets(0, 0, 0, 0));

			btnAdd.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					// The modal edit dialog blocks here; the code below runs only after the user
					// saves or cancels.
					WordingEditFrame wef = new WordingEditFrame(parent, resourcesFactory);
					wef.createShowGUI();
					if (wef.isUpdated()) {
						try {
							Connection con = DbConnection.getConnection();
							// A new wording is inserted only if no wording in the current list
							// already has exactly the same text. Otherwise a duplicate alert is
							// shown.
							boolean insertRecord = true;
							if (wordings != null) {
								for (Iterator<?> i = wordings.iterator(); i.hasNext();) {
									Wording wording = (Wording) i.next();
									if (wording.getWrdText().equals(wef.getWording())) {
										insertRecord = false;
									}
								}
							}

							if (insertRecord) {
								Wording wording = new Wording();
								wording.setWrdText(wef.getWording());
								// The id is drawn from UUIDGenerator for the WORDING kind before
								// ins writes the row.
								wording.setWrdId(UUIDGenerator.get(con, UUIDGenerator.WORDING));
								wording.ins(con);
								wordings.add(wording);
							} else {
								String[] messages = { resourcesFactory.getResource("ccFrame.duplicateRecord1") };
								AlertBox amb = new AlertBox(parent, resourcesFactory, resourcesFactory
										.getResource("categoryFrame.iCategory"), resourcesFactory
										.getResource("categoryFrame.iCategory"), messages, null, IconFactory
										.getIcon("images/info32.png"));
								amb.setVisible(true);
							}
							// The commit runs in both branches, including the duplicate branch
							// where nothing was written.
							con.commit();
							con.close();
						} catch (SQLException sqle) {
						} catch (SupportException se) {
						}
						// Reloads from the database, so the list shows the stored rows, including
						// the new one.
						refresh();
					}
				}
			});
			abtnPanel.add(btnAdd);

			// Edit button
			btnEdit.setToolTipText(resourcesFactory.getResource("tip.editWording"));
			btnEdit.setSize(20, 20);
			btnEdit.setMargin(new Insets(0, 0, 0, 0));

			btnEdit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					// Edit requires a first selected wording whose text is not empty. A refresh
					// clears the selection, which leaves an empty array.
					if ((selectedWording != null) && (selectedWording.length > 0) && (selectedWording[0] != null)
							&& (selectedWording[0].toString().length() > 0)) {

						// The edit dialog is prefilled with the first selected wording's text.
						WordingEditFrame wef = 
								new WordingEditFrame(parent, resourcesFactory, selectedWording[0].toString());
						wef.createShowGUI();
						if (wef.isUpdated()) {
							try {
								Connection con = DbConnection.getConnection();

								// A match only blocks the update when it belongs to a record whose
								// id differs from the edited one. Saving a wording with its own
								// unchanged text therefore still updates it.
								boolean updateRecord = true;
								if (wordings != null) {
									for (Iterator<?> i = wordings.iterator(); i.hasNext();) {
										Wording wording = (Wording) i.next();
										if ((wording.getWrdText().equals(wef.getWording()))
												&& (wording.getWrdId() != selectedWording[0]
														.getWrdId())) {
											updateRecord = false;
										}
									}
								}

								if (updateRecord) {
									selectedWording[0].setWrdText(wef.getWording());
									selectedWording[0].upd(con);
								} else {
									String[] messages = { resourcesFactory
											.getResource("ccFrame.duplicateRecord2") };
									AlertBox amb = new AlertBox(parent, resourcesFactory,
											resourcesFactory.getResource("wordingFrame.wording"),
											resourcesFactory.getResource("wordingFrame.wording"), messages,
											null, IconFactory.getIcon("images/info32.png"));
									amb.setVisible(true);
								}
								con.commit();
								con.close();
							} catch (SQLException sqle) {
								sqle.printStackTrace();
							} catch (SupportException se) {
								se.printStackTrace();
							}
							// Puts the edited object back at selectedIndex in the local list
							// before refresh reloads it.
							wordings.set(selectedIndex, selectedWording[0]);
							refresh();
						}
					}
				}
			});

			abtnPanel.add(btnEdit);
			// delete button
			JButton btnLess = new JButton(IconFactory.getIcon("images/less24.png"));
			btnLess.setToolTipText(resourcesFactory.getResource("tip.removeWording"));
			btnLess.setSize(20, 20);
			btnLess.setMargin(new Insets(0, 0, 0, 0));

			btnLess.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Delete needs a selection whose first entry has non-empty text; a
					// confirmation box must then return YES.
					if ((selectedWording != null) && (selectedWording.length > 0) && (selectedWording[0].toString().length() > 0)) {

                        OptionBox oc = new OptionBox(parent, resourcesFactory,
                                resourcesFactory.getResource("wordingFrame.deleteWordingConfirmation"), 
                                resourcesFactory.getResource("wordingFrame.confirmation"));
						if (oc.showDialog() == JOptionPane.YES_OPTION) {
							try {
								Connection con = DbConnection.getConnection();
								// Every selected wording is deleted on one connection, with a
								// single commit after the loop. In manage mode the list allows
								// several rows to be selected.
								for (int i = 0; i < selectedWording.length; i++) {
									selectedWording[i].del(con);
								}
								con.commit();
								con.close();
							} catch (SQLException sqle) {
							} catch (SupportException se) {
							}
							// Removes only the entry at the lowest selected row from the local
							// list; refresh then reloads the rest from the database.
							wordings.remove(selectedIndex);
							if (wordings.size() == 0) {
								wordings.add(new Wording());
							}
							refresh();
						}
					}
				}
			});
			abtnPanel.add(btnLess);
			northPanel.add(abtnPanel);
			return northPanel;
		}

		/**
		 * Copies the wordings into a new Vector, registers the list with DataTipManager, and sets
		 * the fixed cell width. Load mode limits the list to one selected row; in manage mode the
		 * default JList selection mode lets several rows be selected for delete.
		 */
		private JScrollPane createShowGUI() {
			vector = new Vector<Wording>();
			Iterator<Wording> i = wordings.iterator();
			while (i.hasNext()) {
				vector.add(i.next());
			}
			DataTipManager.get().register(list);

			list.setListData(vector);
			list.setFixedCellWidth(300);

			if (isLoad)
				list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			list.setBackground(Color.WHITE);
			list.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// The selection array is rebuilt from all selected values on every change. For
					// example, selecting rows 2 and 5 gives a two-element array and selectedIndex
					// 2, because getSelectedIndex returns the lowest selected row.
					selectedWording = new Wording[list.getSelectedValues().length];
					for (int i = 0; i < list.getSelectedValues().length; i++) {
						selectedWording[i] = (Wording) list.getSelectedValues()[i];
					}
					selectedIndex = list.getSelectedIndex();
				}
			});
			list.addMouseListener(new MouseAdapter() {
				// Double click loads the wording or opens it for editing
				public void mouseClicked(MouseEvent e) {
					// Only a double click acts, and it presses the same button the user would. The
					// behaviour therefore stays identical to clicking Load or Edit.
					if (e.getClickCount() == 2) {
						if ((selectedWording != null) && (selectedWording.length > 0) && (selectedWording[0].toString().length() > 0)) {
							if (isLoad) {
								btnLoad.doClick();
							} else {
								btnEdit.doClick();
							}
						}
					}
				}
			});

			JScrollPane listScrollPane = new JScrollPane(list);
			listScrollPane.setPreferredSize(new Dimension(350, 400));
			return listScrollPane;
		}

		/**
		 * If the database read fails, the stack trace is printed and the previous wordings are
		 * shown again. setListData installs a new model, which clears the selection and fires the
		 * selection listener.
		 */
		private void refresh() {

			try {
				Connection con = DbConnection.getConnection();
				wordings = Wording.list(con);
				con.close();
			} catch (SupportException e) {
				e.printStackTrace();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			vector.clear();
			Iterator<Wording> i = wordings.iterator();
			while (i.hasNext()) {
				vector.add(i.next());
			}
			list.setListData(vector);
			repaint();
		}

		/**
		 * Final and shared by createShowGUI, refresh and the listeners, so every update goes to
		 * the same JList.
		 */
		private final JList<Wording> list = new JList<Wording>();

		private WordingListPane(JFrame owner, ArrayList<Wording> wordings) {
			parent = owner;
			this.wordings = wordings;
			btnEdit = new JButton(IconFactory.getIcon("images/writeDocument24.png"));
		}
	}

	/**
	 * Manage mode: isLoad stays false and btnLoad is not created.
	 */
	public WordingFrame(JFrame owner, ResourcesFactory resourcesFactory) {
		super(owner, "", true);

		JRootPane rootPane = getRootPane();
		InputMap iMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		iMap.put(escapeKeyStroke, "escape");
		ActionMap aMap = rootPane.getActionMap();
		aMap.put("escape", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		actionClose = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				dispose();
			}
		};

		parent = owner;
		this.resourcesFactory = resourcesFactory;
	}

	/**
	 * Load mode needs btnLoad to exist before createShowGUI, so the double-click handler and
	 * createButtonPane can use it.
	 */
	public WordingFrame(JFrame owner, ResourcesFactory resourcesFactory, boolean isLoad) {
		super(owner, "", true);

		JRootPane rootPane = getRootPane();
		InputMap iMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		iMap.put(escapeKeyStroke, "escape");
		ActionMap aMap = rootPane.getActionMap();
		aMap.put("escape", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		actionClose = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				dispose();
			}
		};

		parent = owner;
		this.resourcesFactory = resourcesFactory;
		this.isLoad = isLoad;
		btnLoad = new JButton(resourcesFactory.getResource("button.loadToDoc"));
	}

	/**
	 * The connection stays open while the modal dialog is showing and is closed only after
	 * setVisible returns.
	 */
	public void createShowGUI() {
		try {
			Connection con = DbConnection.getConnection();
			setTitle(resourcesFactory.getResource("wordingFrame.wording"));

			WordingListPane listPane = new WordingListPane(parent, Wording.list(con));
			if (!isLoad)
				getContentPane().add(listPane.createShowGUIHead(), BorderLayout.NORTH);

			getContentPane().add(listPane.createShowGUI(), BorderLayout.CENTER);
			getContentPane().add(createButtonPane(), BorderLayout.SOUTH);
			pack();
			// The packed size is widened by 20 and capped at the screen size minus 20 wide and
			// minus 30 high. For example, a packed width of 370 on a 1280-wide screen becomes 390,
			// while a packed height of 900 on a 768-high screen becomes 738.
			int width = getWidth() + 20;
			int height = getHeight();

			if (width > Toolkit.getDefaultToolkit().getScreenSize().width - 20)
				width = Toolkit.getDefaultToolkit().getScreenSize().width - 20;

			if (height > Toolkit.getDefaultToolkit().getScreenSize().height - 30)
				height = Toolkit.getDefaultToolkit().getScreenSize().height - 30;

			setBounds(0, 0, width, height);
			setResizable(true);

			setLocation(parent.getToolkit().getScreenSize().width / 2 - parent.getWidth() / 2, parent.getToolkit()
			        .getScreenSize().height / 2 - parent.getHeight() / 2);
			// Centres the dialog over the parent, replacing the position set by setLocation.
			setLocationRelativeTo(parent);
			setVisible(true);
			con.close();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (SupportException se) {
			se.printStackTrace();
		}
	}

	/**
	 * Load mode gets Load and Close buttons. Manage mode gets only a Close button, which carries
	 * the OK icon.
	 */
	private JPanel createButtonPane() {
		JPanel buttonPane = new JPanel();
		JPanel buttonSubPane = new JPanel(new GridLayout(1, 2, 5, 5));
		if (isLoad) {
			btnLoad.setIcon(IconFactory.getIcon("images/ok16.png"));
			btnLoad.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {

					// Load does nothing without a selection. Otherwise it sets isUpdated and
					// closes the dialog, so the caller can then read getWording.
					if (selectedWording == null || selectedWording.length == 0)
						return;

					isUpdated = true;
					dispose();
					return;
				}
			});
			buttonSubPane.add(btnLoad);

			JButton btnClose = new JButton(resourcesFactory.getResource("button.close"));
			btnClose.setIcon(IconFactory.getIcon("images/close16.png"));
			btnClose.addActionListener(actionClose);
			buttonSubPane.add(btnClose);
		} else {
			JButton btnClose = new JButton(resourcesFactory.getResource("button.close"));
			btnClose.setIcon(IconFactory.getIcon("images/ok16.png"));
			btnClose.addActionListener(actionClose);
			buttonSubPane.add(btnClose);
		}
		buttonPane.add(buttonSubPane);
		return buttonPane;
	}

	/**
	 * isLoad selects between the two modes and is fixed by the constructor. isUpdated becomes true
	 * only through the Load button or setUpdated.
	 */
	private boolean isLoad = false;
	private boolean isUpdated = false;
	/**
	 * Written by the list's selection listener and read here by Load and getWording. It is null
	 * until the first selection event and an empty array after a refresh.
	 */
	Wording[] selectedWording;
	JButton btnLoad;

	/**
	 * Returns the first selected wording. Call it only when isUpdated is true, because the Load
	 * handler sets that flag only when this array is non-null and non-empty.
	 */
	public Wording getWording() {
		if (selectedWording[0] != null) {
			return selectedWording[0];
		}
		return null;
	}

	public boolean isUpdated() {
		return isUpdated;
	}

	/**
	 * Lets a caller reset the flag before reusing the dialog.
	 */
	public void setUpdated(boolean isUpdated) {
		this.isUpdated = isUpdated;
	}
}
