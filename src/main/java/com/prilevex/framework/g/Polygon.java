package com.prilevex.framework.g;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

public class Polygon 
{
	/**
	 * The total number of points. The value of npoints represents the number of valid points in this Polygon.
	 */
	public int npoints = 0;
	/**
	 * The array of X coordinates.
	 */
	public int xpoints[] = new int[3];
	/**
	 * The array of Y coordinates.
	 */
	public int ypoints[] = new int[3];
	/**
	 * The bounding box X coordinate.
	 */
	public int rectX = 10000;
	/**
	 * The bounding box Y coordinate.
	 */
	public int rectY = 10000;
	/**
	 * The bounding box width.
	 */
	public int rectW = 0;
	/**
	 * The bounding box height.
	 */
	public int rectH = 0;
	/**
	 * The bottom Y coordinate.
	 */
	public int bottomY;
	/**
	 * The greatest X coordinate.
	 */
	private int maxX;
	/**
	 * The greatest Y coordinate.
	 */
	private int maxY;
	/**
	 * The point of collision within a polygon.
	 */
	private Point colPoint = new Point();

	/**
	 * Appends the specified coordinates to this Polygon.
	 */
	public void addPoint (int x, int y)
	{
		// Capacity doubles when full, e.g. 3 to 6 to 12. Both arrays grow together, so they keep
		// the same length.
		if (npoints == xpoints.length) 
		{
		    int tmp[];
		
		    tmp = new int[npoints * 2];
		    System.arraycopy (xpoints, 0, tmp, 0, npoints);
		    xpoints = tmp;

		    tmp = new int[npoints * 2];
		    System.arraycopy (ypoints, 0, tmp, 0, npoints);
		    ypoints = tmp;
	    }
		
		xpoints[npoints] = x;
		ypoints[npoints] = y;
		npoints++;

		// rectX and rectY start at 10000, so any smaller first coordinate replaces them.
		if (rectX > x)
		    rectX = x;
		
		if (maxX <= x)
		    maxX = x;
		
		if (rectY > y)
		    rectY = y;
		
		if (maxY <= y)
		    maxY = y;

		rectW = (maxX - rectX);
		rectH = (maxY - rectY);
		// bottomY equals the largest y added so far.
		bottomY = (rectY + rectH);
	}	
	
	/**
	 * Sets the bounds of this Polygon.
	 * 
	 * @param x
	 *            The bounding box X coordinate.
	 * @param y
	 *            The bounding box Y coordinate.
	 * @param w
	 *            The bounding box width.
	 * @param h
	 *            The bounding box height.
	 */
	public void setBounds (int x, int y, int w, int h)
	{
		// Adds the rectangle's corners as four points in this order, appended after any existing
		// points.
		addPoint(x, y + h);
		addPoint(x + w, y + h);
		addPoint(x + w, y);
		addPoint(x, y);
	}
	
	/**
	 * Erases all the points in this polygon and its bounding box.
	 */
	public void resetPoints ()
	{
		npoints = 0;
		rectX = rectY = 10000;
		rectW = rectH = bottomY = maxX = maxY = 0;
	}
	
	/**
	 * Moves this Polygon by offsets.
	 * 
	 * @param deltaX
	 *            Offset in the X coordinate.
	 * @param deltaY
	 *            Offset in the Y coordinate.
	 */
	public void translate (int deltaX, int deltaY)
	{
		int i;
		
		for (i = npoints - 1; i >= 0; i--) 
		{
			xpoints[i] += deltaX;
			ypoints[i] += deltaY;
		}

		// Points and box corners are moved by the same offset. rectW and rectH stay valid because
		// the size does not change.
		rectX += deltaX;
		rectY += deltaY;
		maxX += deltaX;
		maxY += deltaY;
		bottomY += deltaY;
	}
	
	/**
	 * Moves this Polygon to position.
	 * 
	 * @param x
	 *            New X coordinate.
	 * @param y
	 *            New Y coordinate.
	 */
	public void setPosition (int x, int y)
	{
		int i;
		// Computes the offset that moves point 0 onto (x, y) and shifts every point by it. For
		// example, x = 5 with xpoints[0] = 12 gives deltaX = -7. Point 0 must exist.
		int deltaX = Math.abs(x - xpoints[0]);
		int deltaY = Math.abs(y - ypoints[0]);
		
		if (x < xpoints[0])
			deltaX *= -1;
		
		if (y < ypoints[0])
			deltaY *= -1;
		
		for (i = npoints - 1; i >= 0; i--) 
		{
			xpoints[i] += deltaX;
			ypoints[i] += deltaY;
		}

		rectX += deltaX;
		rectY += deltaY;
		maxX += deltaX;
		maxY += deltaY;
		bottomY += deltaY;
	}
	
	/**
	 * Returns the X coordinate of point.
	 * 
	 * @param point
	 *            Point index.
	 * @return The X coordinate of point.
	 */
	public int getPositionX (int point)
	{
		return xpoints[point];
	}
	
	/**
	 * Returns the Y coordinate of point.
	 * 
	 * @param point
	 *            Point index.
	 * @return The Y coordinate of point.
	 */
	public int getPositionY (int point)
	{
		return ypoints[point];
	}
	
	/**
	 * Determines whether two bounding boxes of the Polygons intersect each other.
	 * 
	 * @param polygon
	 *            Polygon to test.
	 * @return True if the two Polygons intersect each other, otherwise false.
	 */
	public boolean isCollision (Polygon polygon)
	{
		// Compares box centres against half-extents. Integer division truncates, so a width of 5
		// counts as a half-width of 2.
		int acx = rectX + (rectW / 2);
		int acy = rectY + (rectH / 2);
		int bcx = polygon.rectX + (polygon.rectW / 2);
		int bcy = polygon.rectY + (polygon.rectH / 2);

		return (Math.abs(acx - bcx) <= (rectW / 2 + (polygon.rectW / 2)) && Math.abs(acy - bcy) <= (rectH / 2 + (polygon.rectH / 2)));
	}
	
	/**
	 * Determines whether two Polygons intersect.
	 * 
	 * @param x
	 *            Source Polygon coordinate.
	 * @param y
	 *            Source Polygon coordinate.
	 * @param polygon
	 *            Destination Polygon.
	 * @param direction
	 *            Collision direction.
	 * @return True if polygon collides.
	 */
	public boolean intersects (Polygon polygon, int x, int y, int direction)
	{
		int acx = rectX + (rectW / 2);
		int acy = rectY + (rectH / 2);
		int bcx = x + (polygon.rectW / 2);
		int bcy = y + (polygon.rectH / 2);

		// Cheap box overlap check first. The per-pixel contains() scans below run only when the
		// boxes overlap. A direction outside 1 to 4 returns false even when they do.
		if (Math.abs(acx - bcx) <= (rectW / 2 + (polygon.rectW / 2)) && Math.abs(acy - bcy) <= (rectH / 2 + (polygon.rectH / 2)))
		{
			switch (direction)
			{
				// Tests the row at y
				case 1:
				{
					// Scans from the far end toward x and stops at the first pixel inside this
					// polygon. colPoint keeps that pixel.
					for (int i = x + polygon.rectW - 1; i >= x; --i)
					{
						if (contains(i, y))
						{
							colPoint.x = i;
							colPoint.y = y;
							
							return true;
						}
					}
					
					break;
				}
				
				// Tests the row at y + height
				case 2:
				{
					for (int i = x + polygon.rectW - 1; i >= x; --i)
					{
						if (contains(i, y + polygon.rectH))
						{
							colPoint.x = i;
							colPoint.y = y + polygon.rectH;
							
							return true;
						}
					}
					
					break;
				}
				
				// Tests the column at x
				case 3:
				{
					for (int i = y + polygon.rectH - 1; i >= y; --i)
					{
						if (contains(x, i))
						{
							colPoint.x = x;
							colPoint.y = i;
							
							return true;
						}
					}
					
					break;
				}
				
				// Tests the column at x + width
				case 4:
				{
					for (int i = y + polygon.rectH - 1; i >= y; --i)
					{
						if (contains(x + polygon.rectW, i))
						{
							colPoint.x = x + polygon.rectW;
							colPoint.y = i;
							
							return true;
						}
					}
				
					break;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Determines whether the polygon is inside the passed polygon.
	 * @param poly Polygon to test against.
	 * @param direction Collision direction.
	 * @return True if the curent polygon is inside the one specified in poly param.
	 */
	public boolean inside (Polygon poly, int direction)
	{
		int x = poly.rectX;
		int y = poly.rectY;
		
		return inside(poly, x, y, direction);
	}
	
	/**
	 * Determines whether the polygon is inside the passed polygon.
	 * 
	 * @param poly
	 *            Polygon to test against.
	 * @param x
	 *            Source Polygon coordinate.
	 * @param y
	 *            Source Polygon coordinate.
	 * @return True if the curent polygon is inside the one specified in poly param.
	 */
	public boolean inside (Polygon poly, int x, int y, int direction)
	{	
		// colPoint records the first pixel found outside. A direction outside 1 to 4 tests nothing
		// and returns true.
		switch (direction)
		{
			// Tests the row at y
			case 1:
			{
				for (int i = x + poly.rectW - 1; i >= x; --i)
				{
					if (!contains(i, y))
					{
						colPoint.x = i;
						colPoint.y = y;
						
						return false;
					}
				}
				
				break;
			}
			
			// Tests the row at y + height
			case 2:
			{
				for (int i = x + poly.rectW - 1; i >= x; --i)
				{
					if (!contains(i, y + poly.rectH))
					{
						colPoint.x = i;
						colPoint.y = y + poly.rectH;
						
						return false;
					}
				}
				
				break;
			}
			
			// Tests the column at x
			case 3:
			{
				for (int i = y + poly.rectH - 1; i >= y; --i)
				{
					if (!contains(x, i))
					{
						colPoint.x = x;
						colPoint.y = i;
						
						return false;
					}
				}
				
				break;
			}
			
			// Tests the column at x + width
			case 4:
			{
				for (int i = y + poly.rectH - 1; i >= y; --i)
				{
					if (!contains(x + poly.rectW, i))
					{
						colPoint.x = x + poly.rectW;
						colPoint.y = i;
						
						return false;
					}
				}
			
				break;
			}
		}
		
		return true;
	}

	/**
	 * Checks if the Point is inside this Polygon.
	 */
	public boolean contains (int x, int y)
	{
		int hits = 0;
	
		int lastx = xpoints[npoints - 1];
		int lasty = ypoints[npoints - 1];
		int curx, cury;

		// Walk the edges of the polygon
		for (int i = 0; i < npoints; lastx = curx, lasty = cury, i++) 
		{
		    curx = xpoints[i];
		    cury = ypoints[i];

		    // Horizontal edges are skipped because the ray runs parallel to them and cannot cross
		    // them.
		    if (cury == lasty) 
		    {
		    	continue;
		    }

		    int leftx;
		
		    if (curx < lastx) 
		    {
		    	if (x >= lastx) 
		    	{
		    		continue;
		    	}
		    	
		    	leftx = curx;
		    } 
		    else 
		    {
		    	if (x >= curx) 
		    	{
		    		continue;
		    	}
		    	
		    	leftx = lastx;
		    }

		    float test1, test2;
		    
		    if (cury < lasty) 
		    {
		    	// The y range is half-open, so a vertex shared by two edges is counted once, not
		    	// twice.
		    	if (y < cury || y >= lasty) 
		    	{
		    		continue;
		    	}
		    	
		    	// An edge lying wholly to the right of the point in this y band is crossed for
		    	// certain, so no slope test is needed.
		    	if (x < leftx) 
		    	{
		    		hits++;
		    		
		    		continue;
		        }
		    	
		    	test1 = x - curx;
		    	test2 = y - cury;
		    } 
		    else 
		    {
		    	if (y < lasty || y >= cury) 
		    	{
		    		continue;
		    	}
		    	
		    	if (x < leftx) 
		    	{
		    		hits++;
		    		continue;
		    	}
		    	test1 = x - lastx;
		    	test2 = y - lasty;
		    }

		    // Computes the edge's x at height y relative to its lower end, in float so the slope
		    // is not truncated to an integer.
		    if (test1 < (test2 / (lasty - cury) * (lastx - curx))) {
			hits++;
		    }
		}

		// Even-odd rule: the lowest bit of hits gives inside (1) or outside (0).
		return ((hits & 1) != 0);
	}
	
	/**
	 * Draws the polygon.
	 * @param canvas Canvas instance.
	 */
	public void draw (Canvas canvas)
	{
		// Fewer than three points draws nothing.
		if (npoints >= 3)
		{
			Paint p = new Paint();

			p.setColor(Color.WHITE);

			for (int i = 0; i < npoints - 1; ++i)
				canvas.drawLine(xpoints[i], ypoints[i], xpoints[i + 1], ypoints[i + 1], p);	
			
			// Closes the outline from the last point back to the first.
			canvas.drawLine(xpoints[0], ypoints[0], xpoints[npoints - 1], ypoints[npoints - 1], p);
		}
	}
}
