/*
 * Runs thumbnail creation for a list of files on three worker threads and exposes progress,
 * cancel, done and error state for a caller to poll. go() resets the counters and, through a
 * SwingWorker, builds an ActualTask. The ActualTask constructor splits the list into three index
 * ranges, starts one ThumbnailRunnable per range and joins them all. Each runnable receives this
 * task, so the synchronized addCurrent and addErrorFile are where concurrent updates to progress
 * and the failure list are serialized.
 */
package com.garsazo.photostamp.app;

import com.garsazo.photostamp.support.SwingWorker;

import java.io.File;
import java.util.ArrayList;

/**
 * ConvertTask implementation for creating thumbnails.
 */
public class ThumbnailTask implements ConvertTask
{
	private int lengthOfTask;

	private int current = 0;

	private boolean done = false;

	private volatile boolean canceled = false;

	private boolean error = false;

	private ArrayList<File> selectedFiles;

	private File outputFolder;
	private String thumbBy;
	private int thumbSize;

	/**
	 * All work happens in the constructor, so creating an instance blocks until every worker
	 * thread has finished.
	 */
	class ActualTask
	{
		ActualTask()
		{
			try
			{
				current = 0;
				int count = 3;

				Thread[] pictureTask = new Thread[count];

				for (int i = 0; i < count; ++i)
				{
					// The batch size is one more than the integer share, so the three ranges cover
					// the whole list; with 10 files the batch is 4, giving ranges 0–4, 4–8 and
					// 8–12.
					int batch = (selectedFiles.size() / count) + 1;

					int j = batch * i;
					int k = batch * (i + 1);

					ThumbnailRunnable pictureRunnable = new ThumbnailRunnable(ThumbnailTask.this, selectedFiles, j, k, outputFolder, thumbBy, thumbSize, retainExif);

					pictureTask[i] = new Thread(pictureRunnable);
				}

				// Start workers
				for (int i = 0; i < count; ++i)
				{
					pictureTask[i].start();
				}

				// Wait for completion
				for (int i = 0; i < count; ++i)
				{
					try
					{
						// An interrupted join is printed and the loop goes on to join the next
						// thread.
						pictureTask[i].join();
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}

				// This is set only after every join returns; an exception thrown earlier leaves
				// done false.
				done = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	// Create the task for the given files
	protected ThumbnailTask(ArrayList<File> _selectedFiles, File _output, String thumbBy, int thumbSize, boolean _retainExif)
	{
		selectedFiles = _selectedFiles;
		outputFolder = _output;
		// Fixed here from the list size and not recomputed afterwards.
		lengthOfTask = selectedFiles.size();
		this.thumbBy = thumbBy;
		this.thumbSize = thumbSize;
		retainExif = _retainExif;
	}

	@Override
	public void go()
	{
		final SwingWorker worker = new SwingWorker()
		{
			public Object construct()
			{
				// Reset before each run so a repeated go() starts from zero progress and a cleared
				// cancel flag.
				current = 0;
				done = false;
				canceled = false;

				/* create the actual task */
				return new ActualTask();
			}
		};

		worker.start();
	}

	public int getLengthOfTask()
	{
		return lengthOfTask;
	}

	@Override
	public int getCurrent()
	{
		return current;
	}

	public void stop()
	{
		// Because the field is volatile, other threads that read isCanceled see this write without
		// locking.
		canceled = true;
	}

	@Override
	public boolean isDone()
	{
		return done;
	}

	public boolean isCanceled()
	{
		return canceled;
	}

	public void setCanceled(boolean value)
	{
		canceled = value;
	}

	public void setDone(boolean value)
	{
		done = value;
	}

	public boolean isError()
	{
		return error;
	}

	public void setError(boolean value)
	{
		error = value;
	}

	public File getOutputFolder()
	{
		return outputFolder;
	}

	public void setOutputFolder(File outputFolder)
	{
		this.outputFolder = outputFolder;
	}

	private ArrayList<File> errorFiles = new ArrayList<File>();
	private boolean retainExif;

	@Override
	public ArrayList<File> getErrorFiles()
	{
		return errorFiles;
	}

	public void setErrorFiles(ArrayList<File> errorFiles)
	{
		this.errorFiles = errorFiles;
	}

	/**
	 * Synchronized on this task so concurrent callers don't interleave their updates to the list.
	 */
	public synchronized void addErrorFile(File file)
	{
		errorFiles.add(file);
	}

	/**
	 * The increment is a read-modify-write, and synchronizing keeps simultaneous increments from
	 * being lost.
	 */
	public synchronized void addCurrent()
	{
		++current;
	}

}
