/*
 * Loads a binary map resource into a table of image frames and a tree of layers, groups and placed
 * entries, then draws one group's entries as clipped regions of a shared image. setImage and
 * loadMap must run before drawLayer, which reads both the frame table and the image; getSize reads
 * only the layer tree. Mirroring is decided per entry by combining the call's flag with the
 * entry's stored flip flag.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapLevel
{
	public Image image;
	
	public Frame[] frames;
	public GroupList[]layers;	
	public int layerCount;

	public MapLevel(BikiniCanvas canvas)
	{
	}
	
	public void setImage(Image img)
	{
		System.out.println("How many times setImage is called " + img);
		this.image = img;
	}

	public void loadMap(String frameFile)
	{
		try
		{
			InputStream resourceStream = getClass().getResourceAsStream(frameFile);
			DataInputStream in = new DataInputStream(resourceStream);

			// Values are little-endian shorts. The first is the frame table's size in bytes, and
			// each frame is four shorts (8 bytes), so the shift divides by 8, e.g. 80 gives 10
			// frames.
			short frameBytes = StreamUtil.readShort(in);
			short frameCount = (short) (frameBytes >> 3);

			frames = new Frame[frameCount];
			
			short values[]=new short[4];	
			for (int i = 0; i < frameCount; i++)
			{
				for( int j = 0 ; j<4;j++){
					values[j]=StreamUtil.readShort(in);
				}
				frames[i] = new Frame(values[0], values[1], values[2], values[3]);
			}

			layerCount = StreamUtil.readShort(in);
			layers = new GroupList[layerCount];

			for (int i = 0; i < layerCount; i++)
			{
				short groupCount = StreamUtil.readShort(in);
				// Two header shorts per layer are read only to advance the stream.
				StreamUtil.readShort(in); 	StreamUtil.readShort(in);
				
				layers[i] = new GroupList();
				layers[i].total = groupCount;
				layers[i].groups = new ItemGroup[groupCount];
				
				for (int j = 0; j < groupCount; j++)
				{
					// A group header holds the entry count, width, height and two skipped shorts;
					// each entry then takes five shorts and a boolean.
					short entryCount = StreamUtil.readShort(in);	short width = StreamUtil.readShort(in); 	short height = StreamUtil.readShort(in);	StreamUtil.readShort(in); 	StreamUtil.readShort(in);
					
					layers[i].groups[j] = new ItemGroup();
					layers[i].groups[j].entryCount = entryCount;
					layers[i].groups[j].width = width;
					layers[i].groups[j].height = height;
					layers[i].groups[j].entries = new ItemEntry[entryCount];
					
					for (int k = 0; k < entryCount; k++)
					{
						layers[i].groups[j].entries[k] = new ItemEntry();
						
						layers[i].groups[j].entries[k].offsetX = StreamUtil.readShort(in);
						layers[i].groups[j].entries[k].offsetY = StreamUtil.readShort(in);
						layers[i].groups[j].entries[k].width = StreamUtil.readShort(in);
						layers[i].groups[j].entries[k].height = StreamUtil.readShort(in);
						layers[i].groups[j].entries[k].frameIndex = StreamUtil.readShort(in);
						layers[i].groups[j].entries[k].flipped = StreamUtil.readBoolean(in);
					}
				}
			}

			resourceStream.close();

		} catch (Exception e)
		{
		}
	}
	
	public void drawLayer(Graphics g, boolean reverseX, int layer, int group, int startX, int startY)
	{
		if (layer < 0)
			return;

		int entryCount = layers[layer].groups[group].entryCount;

		for (int i = 0; i < entryCount; i++)
		{
			int offsetX = layers[layer].groups[group].entries[i].offsetX;
			int offsetY = layers[layer].groups[group].entries[i].offsetY;
			int width = layers[layer].groups[group].entries[i].width;
			int height = layers[layer].groups[group].entries[i].height;
			int frameIndex = layers[layer].groups[group].entries[i].frameIndex;
			int groupWidth = layers[layer].groups[group].width;
			
			int xPos = 0, yPos = 0;
			short clipX = 0, clipY = 0;
			
			yPos = startY + offsetY;

			// Mirroring reflects the entry inside the group's width: with a group width of 40, an
			// offset of 5 and a tile width of 10, the tile lands at startX + 25.
			if (reverseX)
				xPos = startX + (groupWidth - offsetX - width);
			else
				xPos = startX + offsetX;

			clipX = frames[frameIndex].srcX;
			clipY = frames[frameIndex].srcY;

			boolean useReverse = false;
			// A stored flip inverts the call's flag, so a flipped entry in a mirrored draw comes
			// out unmirrored.
			if (layers[layer].groups[group].entries[i].flipped)
			{
				useReverse = !reverseX;
				if (reverseX)
					xPos = startX + (groupWidth - offsetX - width);
			} else
			{
				useReverse = reverseX;
			}

			drawTile(g, image, useReverse, xPos, yPos, clipX, clipY, width, height);
		}
	}

	private void drawTile(Graphics g, Image img, boolean useReverse, int startX, int startY, int srcX, int srcY, int width, int height)
	{
		// The clip limits drawing to the tile; the whole image is shifted so the frame's source
		// pixels land here.
		g.setClip(startX, startY, width, height);
		
		// Shifting the image by the source position puts pixel (srcX, srcY) at (startX, startY).
		if (!useReverse)
		{
			g.drawImage(img, startX - srcX, startY - srcY, Graphics.TOP | Graphics.LEFT);
			return;
		}

		if (useReverse)
		{
			// Only horizontal mirroring is requested here.
			drawMirrored(g, img, startX, startY, width, height, srcX, srcY, 0);
		}
	}

	// Mirrors the tile by drawing it one pixel column (direction 0) or row at a time
	private static void drawMirrored(final Graphics graphics, final Image image, final int x, final int y, final int width, final int height, final int srcX, final int srcY, final int direction)
	{
		if (direction == 0) {
	            for (int i = 0; i < width; ++i) {
	                graphics.setClip(x + i, y, 1, height);
	                // Column i shows source column srcX + width - 1 - i, e.g. with width 4, column
	                // 0 shows srcX + 3.
	                graphics.drawImage(image, x + i - (width - 1 - i) - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
	                // The clip is reset to a full 240 by 320 area after each column.
	                graphics.setClip(0, 0, 240, 320);
	            }
	            return;
	        }
	        for (int j = 0; j < height; ++j) {
	            graphics.setClip(x, y + j, width, 1);
	            // Row j likewise shows source row srcY + height - 1 - j.
	            graphics.drawImage(image, x - srcX, y + j - (height - 1 - j) - srcY, Graphics.TOP | Graphics.LEFT);
	            graphics.setClip(0, 0, 240, 320);
	        }
	}
	
	/**
	 * Returns the group's width and height; out-of-range input gives all
	 * zeros.
	 */
	public Rect getSize(int layer, int group)
	{
		Rect rect = new Rect(0, 0, 0, 0);
		short groupIndex = (short) group;
		byte layerIndex = (byte) layer;
		// The check runs on the narrowed values, so a layer of 257 is tested as 1.
		if (layerIndex >= 0 && groupIndex >= 0 && layerIndex < layerCount && groupIndex < layers[layerIndex].total)
		{
			rect.width = layers[layerIndex].groups[groupIndex].width;
			rect.height = layers[layerIndex].groups[groupIndex].height;
		}
		return rect;
	}
}
