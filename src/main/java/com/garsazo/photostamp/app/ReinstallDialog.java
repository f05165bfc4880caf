/*
 * Modal notice that tells the user to reinstall and shows where to get the installer. The
 * constructor builds everything: an Escape binding, an HTML heading with the first statement, a
 * blue clickable address chosen by the interface language, the second statement and a Close
 * button. Closing through the window frame is routed to WindowCloseListener rather than done by
 * default, so the caller only has to make the dialog visible.
 */
package com.garsazo.photostamp.app;

import java.awt.Color;
import java.awt.Font;

import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.ResourcesFactory;
import com.garsazo.photostamp.support.Utility;

/**
 * 重新安装对话框.
 *
 */
@SuppressWarnings("serial")
public final class ReinstallDialog
        extends JDialog {

    /**
     * translator.
     */
    private ResourcesFactory translator;

    /**
     * ReinstallDialog.
     * @param owner owner
     * @param trans trans
     */
    public ReinstallDialog(final JFrame owner, final ResourcesFactory trans) {
       // Modal with the owner frame, so making it visible blocks the caller until the dialog is
       // disposed.
       super(owner, "", true);
        JRootPane rootPane = this.getRootPane();
        InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        inputMap.put(KeyStroke.getKeyStroke("ESCAPE"), "escape");
        ActionMap actionMap = rootPane.getActionMap();
        actionMap.put("escape", new DisposeAction(this));
        this.translator = trans;
        // trans must not be null: it supplies the title, texts and font, and is dereferenced
        // immediately.
        setTitle(this.translator.getResource("reinstallBox.title"));

        JPanel titlePanel = new JPanel();

        String titleText = this.translator.getResource("reinstallBox.title");

        JTextArea titleArea = new JTextArea(titleText);

        titleArea.setBorder(new EmptyBorder(10, 10, 10, 10));
        titleArea.setFont(new Font(this.translator.getFont(), Font.BOLD, Utility.getAdjustedSize(12)));
        titleArea.setEditable(false);
        titleArea.setBackground(getBackground());
        final JPanel panelTop = new JPanel();
        panelTop.setBorder(new EmptyBorder(10, 10, 10, 10));

        panelTop.setLayout(new BoxLayout(panelTop, BoxLayout.Y_AXIS));
        // Built as HTML so that a single JLabel renders the large bold heading above the first
        // statement, both in the translator's font family.
        String statement1Html = "<html><body><font style='font-family:"
                + this.translator.getFont()
                + ";"
                + "font-size:10px;"
                + "font-weight:normal;"
                + "color:000000;'> <font style='font-weight:bold;font-size:20px;color:#000000'><font style='color:#000000;'>"
                + this.translator.getResource("reinstallBox.title") + "</font> </font> <br><br> "
                + this.translator.getResource("reinstallBox.stmt1") + " <br></font> </body></html>";

        panelTop.add(new JLabel(statement1Html));

        // Maps the language code to a path segment: zh gives chi, gb gives s_chi, and anything
        // else gives eng, all compared case-insensitively.
        String langIdentifier = "";
        if (trans.getLang().equalsIgnoreCase("zh")) {
            langIdentifier = "chi";
        } else if (trans.getLang().equalsIgnoreCase("gb")) {
            langIdentifier = "s_chi";
        } else {
            langIdentifier = "eng";
        }

        // The address differs only by that segment; the label shows it verbatim and
        // LinkClickListener receives the same string.
        String url = "https://www.vendor-site.example/" + langIdentifier + "/getfile.php?product=PHX";
        JLabel reinstallLink = new JLabel(url);
        reinstallLink.setForeground(Color.BLUE);

        reinstallLink.addMouseListener(new LinkClickListener(this, url));

        panelTop.add(reinstallLink);
        String statement2Html = "<html><body><font style='font-family:"
                + this.translator.getFont()
                + ";"
                + "font-size:10px;"
                + "font-weight:normal;"
                + "color:000000;'><br> " + this.translator.getResource("reinstallBox.stmt2") + " <br></font> </body></html>";

        panelTop.add(new JLabel(statement2Html));
        this.getContentPane().add(panelTop, "Center");

        JButton closeButton = new JButton(this.translator.getResource("button.close"));
        closeButton.setIcon(IconFactory.getIcon("images/ok16.png"));
        closeButton.addActionListener(new CloseButtonListener(this));

        WindowCloseListener listener = new WindowCloseListener(this);

        this.addWindowListener(listener);
        JPanel p = new JPanel();
        p.add(closeButton);
        this.getContentPane().add(p, "South");
        // pack sizes the dialog to its labels before it is centred on the owner; centring first
        // would use the unpacked size.
        pack();
        this.setResizable(false);
        setLocationRelativeTo(owner);
        // The close button, Escape and WindowCloseListener handle closing instead.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }
}
