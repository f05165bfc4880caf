package com.garsazo.photostamp.app;
import com.garsazo.photostamp.model.Config;
import com.garsazo.photostamp.model.WatermarkModel;
import com.garsazo.photostamp.support.BrowserControl;
import com.garsazo.photostamp.support.DbConnection;
import com.garsazo.photostamp.support.EncyptToPhp;
import com.garsazo.photostamp.support.FileManagement;
import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.PropertiesReader;
import com.garsazo.photostamp.support.RbmKey;
import com.garsazo.photostamp.support.ResourcesFactory;
import com.garsazo.photostamp.support.SelectedFileFilter;
import com.garsazo.photostamp.support.SupportException;
import com.garsazo.photostamp.support.UrlExplorer;
import com.garsazo.photostamp.support.Utility;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.prefs.Preferences;
import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class CCFrame extends JFrame {
      public WatermarkModel watermark      = new WatermarkModel();
	  public File         file;
      public static String DESTINATION_FOLDER  = "";
	  public static String SOURCE_FOLDER       = "";
      private JPopupMenu       popup;
	  private JPopupMenu       popup2;
      private MainActionListener mainActionListener;

      // For selected files (PhotoX)
      public ArrayList<File>            selectedFiles;
	  private ArrayList<String>         extLists = new ArrayList<String>();
	  private JPanel                    statusPane;
	  private ResourcesFactory          resourcesFactory;
	  
	  // main panel export folder
	  public JTextField    txtExportFolder;

	  // main panel list
	  public JList         fileList;
	  public DefaultListModel listModel;

	  private class MainActionListener implements ActionListener {
			
				@Override
				public void actionPerformed(ActionEvent actionevent) {
					
					String cmd = actionevent.getActionCommand();
					try {

						if (cmd.equals("PASSWORD")) {	
							
							Runnable doRun = new Runnable() {
					            @Override
						        public void run() {
									MainPasswordEditFrame mainPasswordEditFrame = new MainPasswordEditFrame(CCFrame.this, resourcesFactory);
								    mainPasswordEditFrame.createShowGUI();
									if (mainPasswordEditFrame.isUpdated()) { 
									   if (mainPasswordEditFrame.txtNewPwd.getPassword().length == 0) {
								           String messages[]              = new String[1];
						  	               messages[0]                    = resourcesFactory.getResource("documentFrame.pwdClear");	
									       AlertBox ab                    = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory.getResource("ccFrame.setPassword"), resourcesFactory.getResource("ccFrame.setPassword"), messages, null, IconFactory.getIcon("images/info32.png"));
									       ab.setVisible(true);
									   } else {
								           String messages[]              = new String[1];
								           messages[0]                    = resourcesFactory.getResource("documentFrame.pwdUpdated");
								           AlertBox ab                    = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory.getResource("ccFrame.setPassword"), resourcesFactory.getResource("ccFrame.setPassword"), messages, null, IconFactory.getIcon("images/info32.png"));
								           ab.setVisible(true);
									   }
									}  
						        }
						    };
						    SwingUtilities.invokeLater(doRun);  							    			
						} else if (cmd.equals("WORDING")) {
							
							Runnable doRun = new Runnable() {
					            @Override
						        public void run() {  
									// open wording frame
					        	    WordingFrame wordingFrame = new WordingFrame(CCFrame.this, resourcesFactory);
								    wordingFrame.createShowGUI();									
						        }
						    };
						    SwingUtilities.invokeLater(doRun);
							
						} else if (cmd.equals("REMOVE_SELECTED")) {
							int[] index = fileList.getSelectedIndices();
							for (int i = index.length -1; i >=0; i--) {
								if (index[i] < listModel.size()) {
									// remove these files
									listModel.removeElementAt(index[i]);
									selectedFiles.remove(index[i]);
								}
							}	
							return;
						
						} else if (cmd.equals("REMOVE_ALL")) {	
							listModel.removeAllElements();
							selectedFiles.clear();
							
						} else if (cmd.equals("ADD_FILE")) {
							
							Runnable doRun = new Runnable() {
					            @Override
							    public void run() {
						            JFileChooser chooser = new JFileChooser();
						            SelectedFileFilter filter = new SelectedFileFilter(extLists, "*.bmp/*.jpg/*.png/*.pnm/*.raw/*.tif/*.wbmp");
						            chooser.setFileFilter(filter);
						            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
					                chooser.setCurrentDirectory(new File(SOURCE_FOLDER));
						            chooser.setMultiSelectionEnabled(true);
						            chooser.setDialogTitle(resourcesFactory.getResource("ccFrame.addFile"));
				                    chooser.setApproveButtonText(resourcesFactory.getResource("button.add"));
						            int status = chooser.showOpenDialog(CCFrame.this);
						            if (status == JFileChooser.APPROVE_OPTION) {
						        	    File[] files = chooser.getSelectedFiles();
						        	    for (int i = 0; i < files.length; i++) {
						        		    if (!listModel.contains((Object)files[i])) {
						        		    	listModel.addElement((Object)files[i]);
						        		    	selectedFiles.add(files[i]);				        			
						        		    }	        		
						        	    }
										fileList.setSelectedIndex(-1);
									} else {
			                            return;
						            }
							    }
							};
							SwingUtilities.invokeLater(doRun);
														
						} else if (cmd.equals("ADD_FOLDER")) {
							
							Runnable doRun = new Runnable() {
					            @Override
                                public void run() {
					                JFileChooser chooser = new JFileChooser();
						            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
						            chooser.setCurrentDirectory(new File(SOURCE_FOLDER));
						            chooser.setMultiSelectionEnabled(false);
						            chooser.setDialogTitle(resourcesFactory.getResource("ccFrame.addFolder"));
				                    chooser.setApproveButtonText(resourcesFactory.getResource("button.add"));
						            int status = chooser.showOpenDialog(CCFrame.this);
						            if (status == JFileChooser.APPROVE_OPTION) {
						        	    File folder = new File(chooser.getSelectedFile().getAbsolutePath());
						        	    ArrayList<File> al = new ArrayList<File>();
						        	    FileManagement.getFiles(folder, al);
				   		    		    Iterator<File> iter = al.iterator();
				   		    		    while (iter.hasNext()) {
				   		    		    	File file = iter.next();
				   		    		    	if(extLists.contains(Utility.getExtension(file)) && !listModel.contains((Object)file)) {
					      		        	    listModel.addElement((Object)file);
					      		        	    selectedFiles.add(file);				        			
				   		    		    	}	        		
				   		    		    }
										fileList.setSelectedIndex(-1);
					                } else {
							            return;
					                }
                                }
						    };
						    SwingUtilities.invokeLater(doRun);
							
				        } else if (cmd.equals("FOLDER")) {	
							Runnable doRun = new Runnable() {
					            @Override
                                public void run() {
				    	            FolderFrame folderFrame = new FolderFrame(CCFrame.this, resourcesFactory);
				    	            folderFrame.createShowGUI();
				    	            if (folderFrame.isUpdated()) {
				               	        String messages[]              = new String[1];
				           	            messages[0]                    = resourcesFactory.getResource("folderFrame.settingsSaved");	
			                            AlertBox ab                    = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory.getResource("folderFrame.setFolder"), resourcesFactory.getResource("folderFrame.setFolder"), messages, null, IconFactory.getIcon("images/info32.png"));
			                            ab.setVisible(true);
			                            txtExportFolder.setText(DESTINATION_FOLDER);
				                    }
                                }
				            };
				            SwingUtilities.invokeLater(doRun);
				    	
						} else if (cmd.equals("SAVE_PROFILE")) {
							
							Runnable doRun = new Runnable() {
					            @Override
                                public void run() {
									// save profile
					                WatermarkSaveFrame saveFrame = new WatermarkSaveFrame(CCFrame.this, resourcesFactory, watermark, file);
								    saveFrame.createShowGUI();									
                                }
						    };
						    SwingUtilities.invokeLater(doRun);				    	
						
						} else if (cmd.equals("LOAD_PROFILE")) {
							
							Runnable doRun = new Runnable() {
					            @Override
                                public void run() {
									// load profile
									WatermarkLoadFrame loadFrame = new WatermarkLoadFrame(CCFrame.this, resourcesFactory);
								    loadFrame.createShowGUI();									
                                }
						    };
						    SwingUtilities.invokeLater(doRun);
						    				    	
						} else if (cmd.equals("ABOUT")) {
							
							Runnable doRun = new Runnable() {
					            @Override
                                public void run() {
			    			        AboutBox ab = new AboutBox(CCFrame.this, resourcesFactory, IconFactory.getIcon("images/prog.gif"));
				    			    ab.setVisible(true);
				                }
						    };
						    SwingUtilities.invokeLater(doRun);
						    			    			
						} else if (cmd.equals("HELP")) {
							Runnable doRun = new Runnable() {
					            @Override
                                public void run() {
									File helpFile = new File(Config.getPath("hlp"), "photox.chm");
									if (Utility.isMac()) {
										helpFile = new File(Config.getPath("hlp"), "PhotoX-Help-File.pdf");
									} else {
										if (resourcesFactory.getLang().equalsIgnoreCase("zh")) {
											helpFile = new File(Config.getPath("hlp"), "photox-chi.chm");
										} else if (resourcesFactory.getLang().equalsIgnoreCase("gb")) {
											helpFile = new File(Config.getPath("hlp"), "photox-schi.chm");
										}
									}
								    
			                        if (helpFile.exists()) {
			                        	if (Desktop.isDesktopSupported()) {
			                                Desktop desktop = null;
			                                try {
					                    	    desktop = Desktop.getDesktop();
			                                    desktop.open(helpFile);
				                            } catch (IOException e) {
					                    	    e.printStackTrace();
				                            }
			            	            }
						            } else {
						            	if (resourcesFactory.getLang().equalsIgnoreCase("zh")) {
						                    BrowserControl.displayURL("http://www.vendor-site.example/chi/photox-%E9%81%B8%E5%8F%96%E7%9B%B8%E7%89%87%E6%AA%94%E6%A1%88.php");
						            	} else if (resourcesFactory.getLang().equalsIgnoreCase("gb")) {
						                    BrowserControl.displayURL("http://www.vendor-site.example/s_chi/photox-%E9%80%89%E5%8F%96%E7%9B%B8%E7%89%87%E6%A1%A3%E6%A1%88.php");
						            	} else {
						                    BrowserControl.displayURL("http://www.vendor-site.example/eng/photox-select-photo.php");
						            	}
						            }
								}
						    };
						    SwingUtilities.invokeLater(doRun);
						
						} else if (cmd.equals("ONLINE_DOC")) {
							Runnable doRun = new Runnable() {
					            @Override
                                public void run() {
		                            BrowserControl.displayURL("http://www.vendor-site.example/photox/doc/");
				                }
						    };
						    SwingUtilities.invokeLater(doRun);				    			
						} else if (cmd.equals("ORDER")) {		
							Runnable doRun = new Runnable() {
					            @Override
                                public void run() {
				                    LicenseKeeper.goOrder("software", "menubar", "inhouse");
				                }
						    };
						    SwingUtilities.invokeLater(doRun);
						} else if (cmd.equals("CONTACT")) {	
							Runnable doRun = new Runnable() {
					            @Override
                                public void run() {
				                    ContactBox cb = new ContactBox(CCFrame.this, resourcesFactory);
				                    cb.setVisible(true);
				                }
						    };
						    SwingUtilities.invokeLater(doRun);
						} else if (cmd.equals("UPDATE")) {	
							Runnable doRun = new Runnable() {
					            @Override
                                public void run() {
									String product   = "PHX";
									try {
										
								        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
								        // Check latest version
								        HashMap<String, String> dataPool = new HashMap<String, String>();
										dataPool.put("cmd",           "CHECK"                                 );
										dataPool.put("product",       product                                 );
										dataPool.put("license_id",    PropertiesReader.getProperty("LICENSE_ID"));
                                        String newVersion = UrlExplorer.get("www.vendor-site.example/upgrade/get.php", dataPool);
								        if (newVersion.equalsIgnoreCase("CHARGEBACK")) {
								        	// reset license.properties to an empty file
								        	try {
									            File licenseFile = new File(Config.getPath("license.properties"));
			  	                                if (licenseFile.exists()) { licenseFile.delete(); }
								        	    licenseFile.createNewFile();
								            } catch (IOException e) {
								            	e.printStackTrace();
								            }
								        	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
								        	return;
								        } else if (newVersion.startsWith("EXPIRE_REGISTRATION")) {
								        	// Show expire message
								            try {
								            	String lang = resourcesFactory.getLang();
								            	if (lang.equalsIgnoreCase("en")) {
								            		lang = "eng";
								            	} else if (lang.equalsIgnoreCase("zh")) {
								            		lang = "chi";
								            	} else if (lang.equalsIgnoreCase("gb")) {
								            		lang = "s_chi";
								            	} else {
								            		lang = "eng";
								            	}

								                final String url = "https://www.vendor-site.example/" + lang + "/order-upgrade.php?id=" + new EncyptToPhp().encrypt(PropertiesReader.getProperty("LICENSE_ID"));
									  	        ActionListener al = new ActionListener() {
									  	            public void actionPerformed(ActionEvent e) {
												        BrowserControl.displayURL(url);
										            }
										        };
									            String messages[]        = new String[2];
									            messages[0]              = resourcesFactory.getResource("ccFrame.expireLicenseMesgUpdate1");	
									            messages[1]              = resourcesFactory.getResource("ccFrame.expireLicenseMesgUpdate2") + Utility.strPretendDate(RbmKey.releaseDate) + "\n"
  	                                                                   + resourcesFactory.getResource("ccFrame.expireLicenseMesgUpdate3") + Utility.strPretendDate(Utility.strReplace(newVersion, LicenseKeeper.EXPIRE_REGISTRATION, ""))
  	                                                                   + resourcesFactory.getResource("ccFrame.expireLicenseMesgUpdate4");
								                AlertBox ab              = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory.getResource("ccFrame.expireLicenseUpdate"), resourcesFactory.getResource("ccFrame.expireLicenseUpdate"), messages, null, IconFactory.getIcon("images/info32.png"), "Purchase Upgrade", IconFactory.getIcon("images/purchase_upgrade.png"), al);
								                ab.setVisible(true); 
								            } catch (Exception ex) {
								            	ex.printStackTrace();
								            }
								            
								            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
								        	return;
								        }
								        // compare version
								        int curVersionInt        = 0;
								        String curVersion        = RbmKey.version;								        
								        if (!RbmKey.version.equalsIgnoreCase("CONSOLE")) {
		                                    curVersion           = RbmKey.version.substring(0, RbmKey.version.indexOf("-"));
		                                    curVersionInt        = Integer.parseInt(Utility.strReplaceAll(curVersion, ".", ""));
								        }
								        int newVersionInt        = Integer.parseInt(Utility.strReplaceAll(newVersion, ".", ""));
                                        if (!Config.isCustomized() && (newVersionInt > curVersionInt) ) {
								        	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
								        	UpdateFrame uf = new UpdateFrame(CCFrame.this, resourcesFactory, curVersion, newVersion);
								            uf.createShowGUI(); 
								            if (uf.isUpdated()) {
										  	    Preferences p = Preferences.userRoot();
										  	    if (!Utility.isMac()) {
							                        ProcessBuilder pb = new ProcessBuilder("..\\jre\\bin\\javaw.exe", "-jar", ".\\upgrade.jar", product, "PhotoX.cfg", "U7191763697128775221", RbmKey.releaseDate.substring(0, 4));
							                        pb.start();
										  	    } else { // mac
									  	            ProcessBuilder pb = new ProcessBuilder("java", "-jar", Config.getMacRootContentsJava() + File.separator + "upgrade.jar", product, "PhotoX.cfg", "U7191763697128775221", RbmKey.releaseDate.substring(0, 4), Config.getMacRoot());
										  	        pb.start();
										  	    }
										  	    Thread.sleep(1500);
										  	    // the upgrader marks this preference once it has started
										  	    if (p.get("U7191763697128775221", "").equalsIgnoreCase("init")) {
										  		    p.put("U7191763697128775221", "false");
										  		    Thread.sleep(2000);
										  		    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); 
									  	            dispose();
									  	            try {
										  	            Connection _dbConn = DbConnection.getConnection();
			                                            PreparedStatement prepare = _dbConn.prepareStatement("Shutdown");
			                                            prepare.executeUpdate();
			                                            prepare.close();
		                                                _dbConn.close();
									  	            } catch (SQLException e) {
									  	            }
									  	            System.exit(0);
		                                            return;
			                                    }		
								  		        String[] messages         = new String[1];
									  	        messages[0]               = resourcesFactory.getResource("ccFrame.updateCannotInit");	
									  	        AlertBox ab               = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory.getResource("updateFrame.update"), resourcesFactory.getResource("ccFrame.updateFail"), messages, null, IconFactory.getIcon("images/info32.png"));
								  	            ab.setVisible(true);
								  	            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
											} 
								        } else {
								    	    String[] messages         = new String[1];
								            messages[0]               = resourcesFactory.getResource("updateFrame.isLatest");	
								            AlertBox ab               = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory.getResource("updateFrame.update"), resourcesFactory.getResource("updateFrame.update"), messages, null, IconFactory.getIcon("images/info32.png"));
								    	    ab.setVisible(true);
								    	    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
								        }
								    } catch (Exception e)
								    {   
									    e.printStackTrace();
									    String[] messages         = new String[1];
							            messages[0]               = resourcesFactory.getResource("updateFrame.isLatest");	
							            AlertBox ab               = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory.getResource("updateFrame.update"), resourcesFactory.getResource("updateFrame.update"), messages, null, IconFactory.getIcon("images/info32.png"));
							    	    ab.setVisible(true);
							    	    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
								    }								
                                }
						    };
						    SwingUtilities.invokeLater(doRun);
				    	} else if (cmd.equals("REGISTER")) {	
							Runnable doRun = new Runnable() {
					            @Override
                                public void run() {
				                    LicenseKeeper lk = new LicenseKeeper(CCFrame.this, resourcesFactory);
                                    if (!lk.doRegister()) {
								    	if (lk.getErrorType().equalsIgnoreCase(LicenseKeeper.CONNECTION_ERROR)) {
								    		// Show connection error
								    		String[] messages            = new String[2];
								            messages[0]                  = resourcesFactory.getResource("ccFrame.connectionFailMesg1");	
								            messages[1]                  = resourcesFactory.getResource("ccFrame.connectionFailMesg2");	
								            AlertBox ab                  = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory.getResource("ccFrame.connectionFail"), resourcesFactory.getResource("ccFrame.connectionFail"), messages, null, IconFactory.getIcon("images/info32.png"));
								    	    ab.setVisible(true);
										} else if (lk.getErrorType().equalsIgnoreCase(LicenseKeeper.DOUBLE_REGISTRATION)) {
											// Show cannot double registration
											ActionListener al = new ActionListener() {
									  	        public void actionPerformed(ActionEvent e) {
											        CCFrame.this.dispose();
	                	                            System.exit(0);
										        }
										    };
										    String[] messages            = new String[2];
								            messages[0]                  = resourcesFactory.getResource("ccFrame.doubleRegistrationFailMesg1");	
								            messages[1]                  = resourcesFactory.getResource("ccFrame.doubleRegistrationFailMesg2");	
								            AlertBox ab                  = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory.getResource("ccFrame.doubleRegistrationFail"), resourcesFactory.getResource("ccFrame.doubleRegistrationFail"), messages, al, IconFactory.getIcon("images/info32.png"));
								    	    ab.setVisible(true);  											
										} else if (lk.getErrorType().equalsIgnoreCase(LicenseKeeper.FAKE_REGISTRATION)) {
											// Show Invalid license key
										    String[] messages            = new String[1];
								            messages[0]                  = resourcesFactory.getResource("ccFrame.invalidLicenseMesg1");	
								            AlertBox ab                  = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory.getResource("ccFrame.invalidLicense"), resourcesFactory.getResource("ccFrame.invalidLicense"), messages, null, IconFactory.getIcon("images/info32.png"));
								    	    ab.setVisible(true);  
										} else if (lk.getErrorType().startsWith(LicenseKeeper.EXPIRE_REGISTRATION)) {
											// Show expire message
										    try {
										    	String lang = resourcesFactory.getLang();
										    	if (lang.equalsIgnoreCase("en")) {
										    		lang = "eng";
										    	} else if (lang.equalsIgnoreCase("zh")) {
										    		lang = "chi";
										    	} else if (lang.equalsIgnoreCase("gb")) {
										    		lang = "s_chi";
										    	} else {
										    		lang = "eng";
										    	}
										    	final String url = "https://www.vendor-site.example/" + lang + "/order-upgrade.php?id=" + new EncyptToPhp().encrypt(lk.getInputLicenseId());
									  	        ActionListener al = new ActionListener() {
									  	            public void actionPerformed(ActionEvent e) {
												        BrowserControl.displayURL(url);
										            }
										        };
									            String messages[] = new String[2];
									            messages[0]       = resourcesFactory.getResource("ccFrame.expireLicenseMesg1");	
									            messages[1]       = resourcesFactory.getResource("ccFrame.expireLicenseMesg2") + Utility.strPretendDate(RbmKey.releaseDate) + "\n"
  	                                                            + resourcesFactory.getResource("ccFrame.expireLicenseMesg3") + Utility.strPretendDate(Utility.strReplace(lk.getErrorType(), LicenseKeeper.EXPIRE_REGISTRATION, ""))
  	                                                            + resourcesFactory.getResource("ccFrame.expireLicenseMesg4");
								                AlertBox ab       = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory.getResource("ccFrame.expireLicense"), resourcesFactory.getResource("ccFrame.expireLicense"), messages, null, IconFactory.getIcon("images/info32.png"), "Purchase Upgrade", IconFactory.getIcon("images/purchase_upgrade.png"), al);
								                ab.setVisible(true); 
								            } catch (Exception e) {	
								            }
										} else if (lk.getErrorType().equalsIgnoreCase(LicenseKeeper.CANCEL)) {
											// Do nothing, just a cancel
										} else {
											// Do nothing	
										}
							        } else {		
							    	    // Registration is done, add menu bar
							    	    MainLauncher.isRegistered = true;
							    	    CCFrame.this.setJMenuBar(new MenuBarFactory().getMenuBar(mainActionListener));
							    	    String ss = CCFrame.this.getTitle();
							            CCFrame.this.setTitle(Utility.strReplace(ss, "***Trial Version*** ", ""));
							            CCFrame.this.getContentPane().remove(statusPane);
							            CCFrame.this.pack();
							            CCFrame.this.validate();
                                        CCFrame.this.repaint();
								    
                                        String[] messages               = new String[1];
							            messages[0]                     = resourcesFactory.getResource("ccFrame.registrationCompleteMesg1");	
							            AlertBox ab                     = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory.getResource("ccFrame.registrationComplete"), resourcesFactory.getResource("ccFrame.registrationComplete"), messages, null, IconFactory.getIcon("images/info32.png"));
							    	    ab.setVisible(true);
							    	}
							    }
						    };
						    SwingUtilities.invokeLater(doRun);
						    
				    	    // Change language
						} else if (cmd.indexOf("CHANGE_LANG") >= 0) {		
							final String lang                     = cmd;
                            final JRadioButtonMenuItem item       = (JRadioButtonMenuItem) actionevent.getSource();							
							Runnable doRun = new Runnable() {
								@Override
								public void run() {	
                                    String[] ss                   = lang.split("-");
									if (resourcesFactory.getLang().equalsIgnoreCase(ss[1])) {
										item.setSelected(true);
										return;
									}  else {
										resourcesFactory.setLang(ss[1]);
										try {
										    // save in Config
											Connection _dbConn    = DbConnection.getConnection();
											Config config         = new Config();
											config.setCfgName("LANG");
											config.setCfgValue(ss[1]);
											config.save(_dbConn);
											_dbConn.close();
										} catch (SQLException e) {
										} catch (SupportException se) {
										}
				       				    popup                  = new JPopupMenu();
									    JMenuItem menuItem     = new JMenuItem(resourcesFactory.getResource("ccFrame.addFile"));
			        		            menuItem.setActionCommand("ADD_FILE");
			        		            menuItem.addActionListener(mainActionListener);
			        		            popup.add(menuItem);
									    menuItem               = new JMenuItem(resourcesFactory.getResource("ccFrame.addFolder"));
			        		            menuItem.setActionCommand("ADD_FOLDER");
			        		            menuItem.addActionListener(mainActionListener);
			        		            popup.add(menuItem);

			        		            popup2                 = new JPopupMenu();
									    menuItem               = new JMenuItem(resourcesFactory.getResource("ccFrame.removeSelected"));
			        		            menuItem.setActionCommand("REMOVE_SELECTED");
			        		            menuItem.addActionListener(mainActionListener);
			        		            popup2.add(menuItem);
			        				    menuItem               = new JMenuItem(resourcesFactory.getResource("ccFrame.removeAll"));
			        		            menuItem.setActionCommand("REMOVE_ALL");
			        		            menuItem.addActionListener(mainActionListener);
			        		            popup2.add(menuItem);
				        
			        		            refresh();
									}											
								}
							};
						    SwingUtilities.invokeLater(doRun);	
						    					    						    
						} else if (cmd.equals("QUIT")) {	
							Runnable doRun = new Runnable() {
								@Override
								public void run() {
									closing();	
								}
							};
							SwingUtilities.invokeLater(doRun);
				    	} else if (cmd.equals("GARSAZO_HOME")) {	
					        BrowserControl.displayURL("http://www.vendor-site.example");
			    	    } else if (cmd.equals("QSG")) {
				    	    WelcomeScreen welcomeScreen = new WelcomeScreen(CCFrame.this, resourcesFactory);
					        welcomeScreen.setVisible(true);
				        }
				   } catch (Exception e) {
					   e.printStackTrace();
			       }
			 }     
	  }				
}
