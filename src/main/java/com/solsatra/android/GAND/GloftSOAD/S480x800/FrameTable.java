/*
 * Pairs an image with a table of frame rectangles, four shorts per frame, filled by load from a
 * stream or made to cover the whole image.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

import java.io.IOException;
import java.io.InputStream;

final class FrameTable
{
	private ImageResource image;

	private short frameCount;
	
	public short[][] frames;
	
	public FrameTable()
	{
	}

	public FrameTable(ImageResource source)
	{
		this.image = source;
	}

	public FrameTable(String fileName)
	{
		this.image = ImageResource.load(GameManager.getResourceAsStream(fileName));
	}

	public final void load(InputStream stream) throws IOException
	{
		int i;
		int j;
		
		// A null stream gives one frame spanning the whole image, which requires image to be set;
		// the no-argument constructor leaves it null.
		if (stream == null)
		{
			this.frameCount = 1;
			
			this.frames = new short[this.frameCount][4];
			
			for (i = 0; i < this.frameCount; i++)
			{
				this.frames[i][0] = 0;
				this.frames[i][1] = 0;
				this.frames[i][2] = (short) this.image.getWidth();
				this.frames[i][3] = (short) this.image.getHeight();
			}
		}
		else
		{
			// The count is one unsigned byte, 0 to 255: a read of 200 becomes -56 as a byte and
			// the +256 restores 200.
			this.frameCount = (byte) stream.read();
			if (this.frameCount < 0)
			{
				this.frameCount += 256;
			}

			this.frames = new short[this.frameCount][4];
			
			for (i = 0; i < this.frameCount; i++)
			{
				for (j = 0; j < 4; j++)
				{
					// Each raw short is passed through TextRenderer.twice before being narrowed
					// back to short.
					this.frames[i][j] = (short) TextRenderer.twice(SpriteRenderer.readShort(stream));
				}
			}
		}
	}

	public final ImageResource getImage()
	{
		return this.image;
	}
}
