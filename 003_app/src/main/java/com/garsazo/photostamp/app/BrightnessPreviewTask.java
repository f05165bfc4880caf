package com.garsazo.photostamp.app;

import java.awt.Cursor;
import java.io.File;
import java.io.IOException;

import com.garsazo.photostamp.util.ImageLoader;

/**
 * Opens a preview of the selected image, under the brightness title.
 */
final class BrightnessPreviewTask implements Runnable
{

	private FontConfig frame = null;

	BrightnessPreviewTask( final FontConfig frame )
	{
		this.frame = frame;
	}

	@Override
	public final void run()
	{
		this.frame.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
		try
		{
			// With nothing selected, the first image is picked so a preview works without a click.
			if ( ( this.frame.imageList.getSelectedIndex() == -1 ) && ( this.frame.imageFiles.size() > 0 ) )
			{
				this.frame.imageList.setSelectedIndex( 0 );
			}
			// The index stays -1 only when imageFiles is empty. The size check also catches an
			// index that imageFiles cannot serve.
			if ( ( this.frame.imageList.getSelectedIndex() == -1 ) || ( this.frame.imageList.getSelectedIndex() >= this.frame.imageFiles.size() ) )
			{
				this.frame.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
				final String[] msg = { this.frame.messages.get( "stripFrame.selectImagePreview" ) };
				final MessageDialog modal = new MessageDialog( this.frame, this.frame.messages, this.frame.messages.get("brightnessFrame.addBrightness"), this.frame.messages.get("brightnessFrame.addBrightness"), msg, null, ImageLoader.loadIcon( "images/info32.png" ) );
				modal.setVisible( true );
			}
			else
			{
				final File sourceFile = (File) this.frame.imageFiles.get( this.frame.imageList.getSelectedIndex() );
				// A null or missing file opens nothing and shows no message.
				if ( ( sourceFile != null ) && ( sourceFile.exists() ) )
				{
					final ImageViewerFrame imageViewer = new ImageViewerFrame( this.frame, this.frame.messages, this.frame.previewOptions, this.frame.imageList.getSelectedIndex(), sourceFile.getName(), sourceFile );
					imageViewer.initComponents();
				}
			}
		}
		catch ( final IOException ex )
		{
			ex.printStackTrace();
			this.frame.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
			final String[] msg = { this.frame.messages.get( "watermarkFrame.previewFail" ) };
			final MessageDialog dialog = new MessageDialog( this.frame, this.frame.messages, this.frame.messages.get("watermarkFrame.preview"), this.frame.messages.get("watermarkFrame.preview"), msg, null, ImageLoader.loadIcon( "images/info32.png" ) );
			dialog.setVisible( true );
		}
		// Restores the normal cursor on every path, after any dialog has closed.
		this.frame.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
	}

}
