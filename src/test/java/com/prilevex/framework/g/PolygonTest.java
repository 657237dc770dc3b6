/*
 * Tests Polygon's point storage and the bounding box it keeps up to date (rectX, rectY, rectW,
 * rectH, bottomY), moving it, even-odd containment, and the box-based collision, intersects and
 * inside checks. The helper of builds a polygon from x,y pairs, and box prints the whole box as
 * one string so a single assertion checks it.
 */
package com.prilevex.framework.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PolygonTest {

	/**
	 * xy is read as x,y pairs, so its length must be even; an odd length throws on the last xy[i +
	 * 1].
	 */
	static Polygon of(int... xy) {
		Polygon p = new Polygon();
		for (int i = 0; i < xy.length; i += 2) {
			p.addPoint(xy[i], xy[i + 1]);
		}
		return p;
	}

	static String box(Polygon p) {
		return p.rectX + "," + p.rectY + " " + p.rectW + "x" + p.rectH + " bottom " + p.bottomY;
	}

	@Test
	public void addPointGrowsByDoublingAndTracksTheBox() {
		Polygon p = of(5, 10, 20, 3, 12, 30);
		assertEquals(3, p.xpoints.length);
		// Three points fill an array of length 3 exactly, so this fourth point doubles it to 6.
		p.addPoint(8, 8);
		assertEquals(6, p.xpoints.length);
		assertEquals(6, p.ypoints.length);
		assertEquals(8, p.getPositionX(3));
		// x runs from 5 to 20, giving width 15, and y runs from 3 to 30, giving height 27. bottomY
		// is 3 + 27 = 30. The point (8, 8) lies inside the box and leaves it as it was.
		assertEquals("5,3 15x27 bottom 30", box(p));
	}

	@Test
	public void setBoundsAddsTheFourCorners() {
		Polygon p = new Polygon();
		p.setBounds(2, 3, 10, 20);
		assertEquals(4, p.npoints);
		// The corners start at the bottom left (2, 3 + 20 = 23) and go to the bottom right, then
		// the top right, then the top left.
		assertEquals("2,23 12,23 12,3 2,3", p.xpoints[0] + "," + p.ypoints[0] + " " + p.xpoints[1] + "," + p.ypoints[1] + " "
				+ p.xpoints[2] + "," + p.ypoints[2] + " " + p.xpoints[3] + "," + p.ypoints[3]);
		assertEquals("2,3 10x20 bottom 23", box(p));
	}

	@Test
	public void translateAndSetPositionMovePointsAndBox() {
		Polygon p = of(12, 4, 20, 4, 20, 10);
		p.translate(3, -2);
		// The box was 12,4 8x6 with bottom 10, and every value moves by (3, -2).
		assertEquals("15,2 8x6 bottom 8", box(p));
		assertEquals(23, p.getPositionX(1));
		// This shifts the polygon by (-10, -2) so its box starts at 5,0: (15, 2) becomes (5, 0)
		// and (23, 8) becomes (13, 6).
		p.setPosition(5, 0);
		assertEquals(5, p.getPositionX(0));
		assertEquals(0, p.getPositionY(0));
		assertEquals(13, p.getPositionX(2));
		assertEquals(6, p.getPositionY(2));
		assertEquals("5,0 8x6 bottom 6", box(p));
	}

	@Test
	public void resetPointsStartsANewBox() {
		Polygon p = of(0, 0, 100, 0, 100, 100);
		p.resetPoints();
		p.addPoint(50, 60);
		p.addPoint(60, 60);
		p.addPoint(60, 70);
		assertEquals("50,60 10x10 bottom 70", box(p));
		Polygon corner = new Polygon();
		// The box was rebuilt from the new points alone, so the old 0..100 extent no longer
		// reaches this corner.
		corner.setBounds(0, 0, 5, 5);
		assertFalse(p.isCollision(corner));
	}

	@Test
	public void containsFollowsTheEvenOddRule() {
		Polygon square = new Polygon();
		square.setBounds(0, 0, 10, 10);
		assertTrue(square.contains(5, 5));
		assertTrue("left and top edges are inside", square.contains(0, 0));
		assertFalse("right edge is outside", square.contains(10, 5));
		assertFalse("bottom edge is outside", square.contains(5, 10));
		assertFalse(square.contains(-1, 5));

		// a U: the notch between the arms is outside
		Polygon u = of(0, 0, 3, 0, 3, 6, 6, 6, 6, 0, 9, 0, 9, 9, 0, 9);
		assertTrue(u.contains(1, 2));
		assertFalse(u.contains(4, 2));
		assertTrue(u.contains(7, 2));
		assertTrue("on the height of the horizontal edge at y 6", u.contains(4, 6));
		assertTrue(u.contains(4, 8));

		Polygon triangle = of(0, 0, 10, 0, 0, 10);
		// The slanted edge is x + y = 10, so (4, 4) is inside with a sum of 8 and (6, 6) is
		// outside with 12.
		assertTrue(triangle.contains(4, 4));
		assertFalse(triangle.contains(6, 6));
	}

	@Test
	public void isCollisionComparesBoxes() {
		Polygon a = new Polygon();
		a.setBounds(0, 0, 10, 10);
		Polygon touching = new Polygon();
		touching.setBounds(10, 0, 10, 10);
		Polygon apart = new Polygon();
		apart.setBounds(11, 12, 10, 10);
		// A shared edge at x 10 counts as a collision.
		assertTrue(a.isCollision(touching));
		assertFalse(a.isCollision(apart));
	}

	@Test
	public void intersectsScansTheSideOfTheDirection() {
		Polygon a = new Polygon();
		a.setBounds(0, 0, 10, 10);
		Polygon b = new Polygon();
		b.setBounds(0, 0, 4, 4);
		// b is 4x4 at (8, 9). The row at y 9 lies within a's 0..10, but the row at y + h, which is
		// 13, does not.
		assertTrue("row at y", a.intersects(b, 8, 9, 1));
		assertFalse("row at y + h lies below", a.intersects(b, 8, 9, 2));
		assertTrue("row at y + h", a.intersects(b, 8, 2, 2));
		// The column at x 9 is inside a. The column at x + w, which is 13, lies past a's right
		// edge; placing b at x 4 brings it to 8.
		assertTrue("column at x", a.intersects(b, 9, 8, 3));
		assertFalse("column at x + w lies right", a.intersects(b, 9, 8, 4));
		assertTrue("column at x + w", a.intersects(b, 4, 8, 4));
		assertFalse("any other direction", a.intersects(b, 4, 4, 5));
		assertFalse("boxes apart", a.intersects(b, 20, 20, 1));
	}

	@Test
	public void insideChecksEachSideAndPassesOtherDirections() {
		Polygon a = new Polygon();
		a.setBounds(0, 0, 10, 10);
		Polygon b = new Polygon();
		b.setBounds(2, 2, 4, 4);
		for (int direction = 1; direction <= 4; direction++) {
			assertTrue("direction " + direction, a.inside(b, direction));
		}
		Polygon out = new Polygon();
		out.setBounds(8, 2, 4, 4);
		// out spans 8..12 across, so both of its rows pass a's right edge at 10. Of its columns,
		// only the one at x 8 fits.
		assertFalse("row at y sticks out right", a.inside(out, 1));
		assertFalse(a.inside(out, 2));
		assertTrue("column at x is inside", a.inside(out, 3));
		assertFalse(a.inside(out, 4));
		assertTrue(a.inside(out, 0));
	}
}
