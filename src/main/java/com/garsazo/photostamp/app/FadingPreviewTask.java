/*
 * Opens a preview of the chosen image for the fade-out tab. It first checks that fadeStart lies
 * below fadeEnd, then shows a wait cursor and selects the first list entry when none is selected.
 * It then either alerts that no image can be previewed or builds an ImageViewerFrame for the
 * selected file with selectedTab and the list index. An IOException from building the viewer is
 * printed and reported in an alert, and the cursor returns to default on each normal return.
 */
package com.garsazo.photostamp.app;

import java.awt.Cursor;
import java.io.File;
import java.io.IOException;

import com.garsazo.photostamp.support.IconFactory;

final class FadingPreviewTask implements Runnable
{

	private CCFrame frame = null;

	FadingPreviewTask( final CCFrame frame )
	{
		this.frame = frame;
	}

	@Override
	public final void run()
	{
		this.frame.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
		try
		{
			// The range is rejected before the selection is touched. Equal values fail too, e.g.
			// start 50 and end 50, since start must be strictly smaller.
			if ( this.frame.fadeStart >= this.frame.fadeEnd )
			{
				final String[] msg = { this.frame.resourcesFactory.getResource( "fadingFrame.startSmaller" ) };
				final AlertBox modal = new AlertBox( this.frame, this.frame.resourcesFactory, this.frame.resourcesFactory.getResource("fadingFrame.fadeOut"), this.frame.resourcesFactory.getResource("fadingFrame.fadeOut"), msg, null, IconFactory.getIcon( "images/info32.png" ) );
				modal.setVisible( true );
			}
			else
			{
				if ( ( this.frame.fileList.getSelectedIndex() == -1 ) && ( this.frame.listModel.size() > 0 ) )
				{
					// Picks the first entry when nothing is selected, e.g. two files and no
					// selection previews file 0.
					this.frame.fileList.setSelectedIndex( 0 );
				}
				// The index stays -1 only when listModel is empty. The size check also catches a
				// list index that listModel cannot serve.
				if ( ( this.frame.fileList.getSelectedIndex() == -1 ) || ( this.frame.fileList.getSelectedIndex() >= this.frame.listModel.size() ) )
				{
					// The busy cursor is cleared before this alert is shown.
					this.frame.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
					final String[] msg = { this.frame.resourcesFactory.getResource( "stripFrame.selectImagePreview" ) };
					final AlertBox modal = new AlertBox( this.frame, this.frame.resourcesFactory, this.frame.resourcesFactory.getResource("fadingFrame.fadeOut"), this.frame.resourcesFactory.getResource("fadingFrame.fadeOut"), msg, null, IconFactory.getIcon( "images/info32.png" ) );
					modal.setVisible( true );
				}
				else
				{
					// The cast relies on listModel holding File objects.
					final File sourceFile = (File) this.frame.listModel.get( this.frame.fileList.getSelectedIndex() );
					// A null or missing file ends the task without a viewer or a message.
					if ( ( sourceFile != null ) && ( sourceFile.exists() ) )
					{
						// The viewer receives the frame, the current tab, the index, the file name
						// and the file, and initComponents then builds it.
						final ImageViewerFrame imageViewer = new ImageViewerFrame( this.frame, this.frame.resourcesFactory, this.frame.selectedTab, this.frame.fileList.getSelectedIndex(), sourceFile.getName(), sourceFile );
						imageViewer.initComponents();
					}
				}
			}
		}
		catch ( final IOException ex )
		{
			// The stack trace goes to standard error, followed by a generic preview-failure alert.
			ex.printStackTrace();
			this.frame.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
			final String[] msg = { this.frame.resourcesFactory.getResource( "watermarkFrame.previewFail" ) };
			final AlertBox dialog = new AlertBox( this.frame, this.frame.resourcesFactory, this.frame.resourcesFactory.getResource("watermarkFrame.preview"), this.frame.resourcesFactory.getResource("watermarkFrame.preview"), msg, null, IconFactory.getIcon( "images/info32.png" ) );
			dialog.setVisible( true );
		}
		// Reached after the range alert, the no-image alert or a successful preview.
		this.frame.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
	}

}
