/*
 * Wraps a sound resource in a player with states 0 to 4, named UNREALIZED, REALIZED, PREFETCHED,
 * STARTED and CLOSED in stateNames. create picks a type from the extension. realize then opens the
 * stream, prefetch moves to 2, start and stop switch between 2 and 3, deallocate returns to 1 and
 * close ends at 4. Calls from states they do not handle leave the state unchanged.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

import java.io.InputStream;

public final class MediaPlayer implements a.a.c.a_2
{
	private static String[] extensions;
	private static int[] typeIds;
	private static String[] mimeTypes;
	private static String[] stateNames;
	private Object player;
	protected String locator;
	private InputStream sourceStream;
	private int mediaType;
	private boolean looping;
	private a.a.c.a.a_2 volumeControl;
	private int state;
	private int volume;
	private int mappedVolume;
	protected int reserved;

	private MediaPlayer(String locator, int mediaType)
	{
		this.locator = locator;
		this.mediaType = mediaType;
		this.looping = false;
		this.state = 0;
		this.volume = 100;
		this.mappedVolume = 100;
	}

	protected static void initialize()
	{
	}

	private static void logStateError(String name, String action, String stateName)
	{
		new StringBuffer("error: ").append(name).toString();
		new StringBuffer("can not call ").append(action).append(" at ").append(stateName).append(" state").toString();
	}
	public static MediaPlayer create(String name)
	{
		// The extension runs from the last dot (char 46) to the end and must match exactly, case
		// included: "theme.mp3" gives ".mp3" and type 2, while "theme.MP3" returns null. A name
		// with no dot makes substring(-1) throw.
		String extension = name.substring(name.lastIndexOf(46));
		int type = -1;
		int i = 0;
		for(; i < extensions.length; ++i)
		{
			if(extension.equals(extensions[i]))
			{
				type = typeIds[i];
				break;
			}
		}
		if(type != -1)
		{
			MediaPlayer player = new MediaPlayer(name, type);
			return player;
		}
		else
		{
			logStateError(name, "create ", " type not support ");
			return null;
		}
	}
	public void setVolume(int level)
	{
		if(this.volume != level)
		{
			// The clamped value is what gets stored and passed on, so setVolume(150) keeps 100.
			this.volume=GameUtils.clamp(level, 0, 100);
			new StringBuffer("111111111111111111soundVolume=").append(this.volume).toString();
			this.mappedVolume = this.volume * 100 / 100;
			new StringBuffer("111111111111111111soundVolume=").append(this.volume).toString();
			if(this.volumeControl != null)
			{
				this.volumeControl.aP(this.mappedVolume);
			}
		}
	}

	public void setLooping(boolean looping)
	{
		this.looping = looping;
	}

	public boolean isLooping()
	{
		return this.looping;
	}

	public void realize()
	{
		switch(this.state)
		{
		case 0:
		case 4:
			// Reopening from CLOSED is allowed. If opening fails, the method returns with the
			// state unchanged, so realize may be called again.
			try
			{
				this.sourceStream = GameManager.getResourceAsStream(this.locator);
				this.player = a.a.c.c.g(this.sourceStream);
				this.state = 1;
			}
			catch(Exception ex)
			{
				return;
			}
			break;
		case 1:
		case 2:
		case 3:
			logStateError(this.locator, "realize", stateNames[this.state]);
		default:
		}
	}

	public void prefetch()
	{
		switch(this.state)
		{
		case 0:
		case 2:
		case 3:
		case 4:
			logStateError(this.locator, "prefetch", stateNames[this.state]);
			break;
		case 1:
			try
			{
				((a.a.c.e)this.player).bI();
				this.volumeControl = (a.a.c.a.a_2)((a.a.c.b)this.player).u("VolumeControl");
				this.volumeControl.aP(this.mappedVolume);
				// State 2 is set only after every call above succeeds, and any exception leaves
				// the player at state 1.
				this.state = 2;
			}
			catch(Exception ex)
			{
				return;
			}
		default:
		}
	}

	public void deallocate()
	{
		switch(this.state)
		{
		case 0:
		case 1:
		case 4:
			logStateError(this.locator, "deallocate", stateNames[this.state]);
			break;
		// From STARTED, stop first drops the state to 2, and the case then falls through into the
		// PREFETCHED release.
		case 3:
			this.stop();
		case 2:
			try
			{
				((a.a.c.e)this.player).bJ();
				this.volumeControl = null;
				this.state = 1;
			}
			catch(Exception ex)
			{
			}
		default:
		}
	}
	public boolean checkCompletion()
	{
		if( this.player != null){
			new StringBuffer("  status ").append( ((a.a.c.e)this.player).getState()).toString();
			if(   ((a.a.c.e)this.player).getState() == 400 ){
			}


		}
		return false;
	}
	/**
	 * The player underneath streams by itself, so a frame has nothing to feed it.
	 */
	public void updateStream()
	{
	}
	public void restart()
	{
		try{
			// restart skips the state checks and calls start on the underlying player directly.
			// Failures are swallowed, and state stays as it was.
			if( this.player != null){
				( (a.a.c.e)this.player).start();
			}
		}catch (Exception ex){
			new StringBuffer("Exception at play again").append(ex.getMessage()).toString();
		}
	}
	public void close()
	{
		switch(this.state)
		{
		// The cases fall through: STARTED stops, PREFETCHED then deallocates, and finally the
		// player and its stream are closed and the state becomes 4. A second close does nothing.
		case 3:
			this.stop();
		case 2:
			this.deallocate();
		case 0:
		case 1:
			if(this.player != null)
			{
				((a.a.c.e)this.player).close();
				if(this.sourceStream != null)
				{
					try
					{
						this.sourceStream.close();
					}
					catch(Exception ex)
					{
						;
					}

					this.sourceStream = null;
				}

				this.volumeControl = null;
			}

			this.player = null;
			this.state = 4;
		default:
		}
	}

	public int getState()
	{
		return this.state;
	}

	public void start()
	{
		switch(this.state)
		{
		case 0:
		case 1:
		case 3:
		case 4:
			logStateError(this.locator, "start", stateNames[this.state]);
			break;
		case 2:
			try
			{
				((a.a.c.e)this.player).aO(this.looping?-1:1);
				((a.a.c.e)this.player).start();
				System.currentTimeMillis();
				// The state reaches 3 only if both calls above succeed.
				this.state = 3;
			}
			catch(Exception ex)
			{
			}
		default:
		}
	}

	public void stop()
	{
		switch(this.state)
		{
		case 0:
		case 1:
		case 4:
			logStateError(this.locator, "stop", stateNames[this.state]);
			break;
		case 3:
			try
			{
				((a.a.c.e)this.player).stop();
				this.state = 2;
			}
			catch(Exception ex)
			{

			}
		default:
		}
	}

	static
	{
		// extensions and typeIds are parallel arrays matched by index in create, and stateNames is
		// indexed by the state value for messages.
		extensions = new String[]{".mid", ".wav", ".mp3", ".ogg"};
		typeIds = new int[]{0, 1, 2, 3};
		mimeTypes = new String[]{"audio/midi", "audio/x-wav", "audio/mpeg", "audio/ogg"};
		stateNames = new String[]{"UNREALIZED", "REALIZED", "PREFETCHED", "STARTED", "CLOSED"};
	}
}
