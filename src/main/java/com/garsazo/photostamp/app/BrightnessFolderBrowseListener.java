/*
 * Handles a browse button for the brightness export folder. On macOS it shows an AWT FileDialog
 * switched into folder mode through a system property; elsewhere it shows a Swing JFileChooser
 * limited to directories. In both branches a non-empty txtExportFolderB seeds where the dialog
 * starts. The frame supplies the owner window, the localized titles through resourcesFactory, and
 * the field that receives the result.
 */
package com.garsazo.photostamp.app;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

import com.garsazo.photostamp.support.Utility;

/**
 * Opens a folder picker and writes the chosen absolute path into txtExportFolderB. Cancelling
 * leaves the field as it was.
 */
final class BrightnessFolderBrowseListener implements ActionListener
{

	/**
	 * Owning frame, set once by the constructor. It serves as the dialog parent, the source of
	 * localized strings and the holder of txtExportFolderB.
	 */
	private CCFrame frame = null;

	BrightnessFolderBrowseListener( final CCFrame frame )
	{
		this.frame = frame;
	}

	@Override
	public final void actionPerformed( final ActionEvent event )
	{
		if ( Utility.isMac() )
		{
			// Lets the native macOS dialog pick folders instead of files
			System.setProperty( "apple.awt.fileDialogForDirectories", "true" );
			final FileDialog fileDialog = new FileDialog( this.frame, this.frame.resourcesFactory.getResource( "ccFrame.outputFile" ), FileDialog.LOAD );
			File initialFile;
			if ( this.frame.txtExportFolderB.getText().length() > 0 )
			{
				initialFile = new File( this.frame.txtExportFolderB.getText() );
				// The whole current path is handed over as the preselected entry, so the dialog
				// can start at the folder already in the field.
				fileDialog.setFile( initialFile.getAbsolutePath() );
			}
			fileDialog.setVisible( true );
			// A null name means the dialog was dismissed. Otherwise directory and name are joined,
			// e.g. directory /home/a/ plus name out gives /home/a/out.
			if ( fileDialog.getFile() != null )
			{
				final File outputFile = new File( fileDialog.getDirectory(), fileDialog.getFile() );
				this.frame.txtExportFolderB.setText( outputFile.getAbsolutePath() );
			}
			// System properties are JVM-wide, so this switches later FileDialogs back to picking
			// files.
			System.setProperty( "apple.awt.fileDialogForDirectories", "false" );
		}
		else
		{
			final JFileChooser fileChooser = new JFileChooser();
			fileChooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
			if ( this.frame.txtExportFolderB.getText().length() > 0 )
			{
				final File initialFile = new File( this.frame.txtExportFolderB.getText() );
				fileChooser.setCurrentDirectory( initialFile );
			}
			fileChooser.setDialogTitle( this.frame.resourcesFactory.getResource( "ccFrame.outputFolder" ) );
			fileChooser.setApproveButtonText( this.frame.resourcesFactory.getResource( "button.select" ) );
			// Blocks until the chooser closes, and only APPROVE_OPTION writes back.
			final int res = fileChooser.showOpenDialog( this.frame );
			if ( res == JFileChooser.APPROVE_OPTION )
			{
				this.frame.txtExportFolderB.setText( fileChooser.getSelectedFile().getAbsolutePath() );
			}
		}
	}
}
