/*
 * Parses a path string of space-separated command letters and comma-separated x,y points into an
 * ordered list of command objects. draw replays that list into an android Path, scales it
 * uniformly to fit the canvas clip bounds and centres it. Moves, lines and cubic curves are
 * accepted in absolute and relative forms, along with S/s, H/h, V/v and Z/z. H, V and Z need the
 * current point and subpath start that the constructor tracks while parsing. The width and height
 * given with the string are the path's own coordinate extent used for fitting.
 */
package com.pelnolin.instasquaremaker.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import com.pelnolin.instasquaremaker.shapes.ShapeLibrary;

import java.util.LinkedList;

public class PathBrush implements Brush {
	
	/**
	 * Fraction of the clip bounds the shape may fill; 1 lets the shape's tighter side touch the
	 * bounds.
	 */
	float scale = 1.0f;
	float width, height;

	/**
	 * cmd codes: 1 absolute move, 6 relative move, 2 absolute line, 7 relative line.
	 */
	private static class PathCommand {
		int cmd;
		PointF p;

		public PathCommand(int cmd, PointF p) {
			this.cmd = cmd;
			this.p = p;
		}
	}
	
	/**
	 * cmd 1 is an absolute cubic and cmd 2 a relative one; p3 is the end point.
	 */
	private static class CurveCommand {
		int cmd;
		PointF p1, p2, p3;

		public CurveCommand(int cmd, PointF p1, PointF p2, PointF p3) {
			this.cmd = cmd;
			this.p1 = p1;
			this.p2 = p2;
			this.p3 = p3;
		}
	}
	
	/**
	 * cmd 1 is drawn with quadTo and cmd 2 with rQuadTo; p1 is the control point and p2 the end
	 * point.
	 */
	private static class QuadCommand {
		int cmd;
		PointF p1, p2;

		public QuadCommand(int cmd, PointF p1, PointF p2) {
			this.cmd = cmd;
			this.p1 = p1;
			this.p2 = p2;
		}
	}
	
	private static class CloseCommand {
		int cmd;

		public CloseCommand(int cmd) {
			this.cmd = cmd;
		}
	}

	/**
	 * Holds PathCommand, CurveCommand, QuadCommand and CloseCommand objects in parse order; draw
	 * tells them apart with instanceof.
	 */
	LinkedList s;

	@Override
	public Object clone() {
		return copy();
	}

	/**
	 * Tokens are split on single spaces, so each command letter and each point must stand alone.
	 * Example: "M 0,0 H 10 V 5 Z" yields a move to 0,0, lines to 10,0 and 10,5, and a close. An
	 * unknown token, including the empty token left by a double space, throws; a command missing
	 * its points runs past the array end.
	 */
	public PathBrush(String string, float width, float height) {
		this.width = width;
		this.height = height;

		String tokens[] = string.trim().split(" ");
		s = new LinkedList();
		// The current point and the subpath start, which H and V need.
		PointF cur = new PointF(), start = new PointF();

		for (int i = 0; i < tokens.length;) {
			if (tokens[i].equals("M")) {
				PointF p = parsePoint(tokens[i + 1]);
				s.addLast(new PathCommand(1, p));
				cur.set(p);
				start.set(p);
				i += 2;
				continue;
			} else if (tokens[i].equals("m")) {
				PointF p = parsePoint(tokens[i + 1]);
				s.addLast(new PathCommand(6, p));
				// Relative moves shift the tracked current point, which also becomes the new
				// subpath start.
				cur.offset(p.x, p.y);
				start.set(cur);
				i += 2;
				continue;
			} else if (tokens[i].equals("L")) {
				PointF p = parsePoint(tokens[i + 1]);
				s.addLast(new PathCommand(2, p));
				cur.set(p);
				i += 2;
				continue;
			} else if (tokens[i].equals("l")) {
				PointF p = parsePoint(tokens[i + 1]);
				s.addLast(new PathCommand(7, p));
				cur.offset(p.x, p.y);
				i += 2;
				continue;
			} else if (tokens[i].equals("C")) {
				PointF p1 = parsePoint(tokens[i + 1]);
				PointF p2 = parsePoint(tokens[i + 2]);
				PointF p3 = parsePoint(tokens[i + 3]);
				s.addLast(new CurveCommand(1, p1, p2, p3));
				cur.set(p3);
				i += 4;
				continue;
			} else if (tokens[i].equals("c")) {
				PointF p1 = parsePoint(tokens[i + 1]);
				PointF p2 = parsePoint(tokens[i + 2]);
				PointF p3 = parsePoint(tokens[i + 3]);
				s.addLast(new CurveCommand(2, p1, p2, p3));
				cur.offset(p3.x, p3.y);
				i += 4;
				continue;
			} else if (tokens[i].equals("S")) {
				PointF p1 = parsePoint(tokens[i + 1]);
				PointF p2 = parsePoint(tokens[i + 2]);
				s.addLast(new QuadCommand(1, p1, p2));
				cur.set(p2);
				i += 3;
				continue;
			} else if (tokens[i].equals("s")) {
				PointF p1 = parsePoint(tokens[i + 1]);
				PointF p2 = parsePoint(tokens[i + 2]);
				s.addLast(new QuadCommand(2, p1, p2));
				cur.offset(p2.x, p2.y);
				i += 3;
				continue;
			} else if (tokens[i].equals("H")) {
				float x = Float.parseFloat(tokens[i + 1]);
				// H becomes an absolute line that keeps the current y, which is why the current
				// point is tracked.
				s.addLast(new PathCommand(2, new PointF(x, cur.y)));
				cur.x = x;
				i += 2;
				continue;
			} else if (tokens[i].equals("h")) {
				float x = Float.parseFloat(tokens[i + 1]);
				// Relative h becomes a relative line with zero vertical movement; v below mirrors
				// this for y.
				s.addLast(new PathCommand(7, new PointF(x, 0)));
				cur.x += x;
				i += 2;
				continue;
			} else if (tokens[i].equals("V")) {
				float y = Float.parseFloat(tokens[i + 1]);
				s.addLast(new PathCommand(2, new PointF(cur.x, y)));
				cur.y = y;
				i += 2;
				continue;
			} else if (tokens[i].equals("v")) {
				float y = Float.parseFloat(tokens[i + 1]);
				s.addLast(new PathCommand(7, new PointF(0, y)));
				cur.y += y;
				i += 2;
				continue;
			} else if (tokens[i].equals("Z") || tokens[i].equals("z")) {
				s.addLast(new CloseCommand(1));
				// After a close the current point returns to the subpath start, so a later H or V
				// builds from there.
				cur.set(start);
				i++;
				continue;
			}
			System.out.println("invalid token");
			throw new RuntimeException();
		}
	}

	public PathBrush(ShapeLibrary.ShapeData shapeData) {
		this(shapeData.pathData, shapeData.width, shapeData.height);
	}
	
	public void setScale(float scale) {
		this.scale = scale;
	}

	/**
	 * Fits the width by height path units into the clip bounds, shrunk by scale and centred. For
	 * bounds 100x50, a 10x10 shape and scale 0.8: scaleX 8, scaleY 4, so 4 is used, and dx is 30,
	 * dy 5.
	 */
	@Override
	public void draw(Canvas canvas, Paint paint) {

		Path path = new Path();

		Rect bounds = canvas.getClipBounds();
		float scaleX = bounds.width() * scale / width;
		float scaleY = bounds.height() * scale / height;
		
		float dx = (bounds.width() - width * Math.min(scaleX, scaleY)) / 2;
		float dy = (bounds.height() - height * Math.min(scaleX, scaleY)) / 2;
		
		// The local scale is the uniform fit factor and hides the field, which has already been
		// folded into scaleX and scaleY.
		float scale = Math.min(scaleX, scaleY);
		
		for (Object o : s) {
			if (o instanceof PathCommand) {
				PathCommand cmd = (PathCommand) o;
				switch (cmd.cmd) {
				case 1:
					path.moveTo(cmd.p.x * scale, cmd.p.y * scale);
					break;
				case 2:
					path.lineTo(cmd.p.x * scale, cmd.p.y * scale);
					break;
				case 6:
					path.rMoveTo(cmd.p.x * scale, cmd.p.y * scale);
					break;
				case 7:
					path.rLineTo(cmd.p.x * scale, cmd.p.y * scale);
					break;
				default:
					System.out.println("addToPath - invalid cmd");
				}
			} else if (o instanceof CurveCommand) {
				CurveCommand cmd = (CurveCommand) o;
				switch (cmd.cmd) {
				case 1:
					path.cubicTo(cmd.p1.x * scale, cmd.p1.y * scale, cmd.p2.x
							* scale, cmd.p2.y * scale, cmd.p3.x * scale,
							cmd.p3.y * scale);
					break;
				case 2:
					path.rCubicTo(cmd.p1.x * scale, cmd.p1.y * scale, cmd.p2.x
							* scale, cmd.p2.y * scale, cmd.p3.x * scale,
							cmd.p3.y * scale);
					break;
				default:
					System.out.println("addToPath - invalid cmd");
				}
			} else if (o instanceof QuadCommand) {
				QuadCommand cmd = (QuadCommand) o;
				switch (cmd.cmd) {
				case 1:
					path.quadTo(cmd.p1.x * scale, cmd.p1.y * scale, cmd.p2.x
							* scale, cmd.p2.y * scale);
					break;
				case 2:
					path.rQuadTo(cmd.p1.x * scale, cmd.p1.y * scale, cmd.p2.x
							* scale, cmd.p2.y * scale);
					break;
				default:
					System.out.println("addToPath - invalid cmd");
				}
			} else if (o instanceof CloseCommand) {
				CloseCommand cmd = (CloseCommand) o;
				switch (cmd.cmd) {
				case 1:
					path.close();
					break;
				default:
					System.out.println("addToPath - invalid cmd");
				}
			}
		}

		// The path is built at the origin and shifted only while it is drawn. Translating back
		// restores the canvas for later drawing.
		canvas.translate(dx, dy);
		canvas.drawPath(path, paint);
		canvas.translate(-dx, -dy);
	}

	/**
	 * A missing y defaults to 0, and a malformed y is printed and also left at 0. A malformed x
	 * throws NumberFormatException.
	 */
	private static PointF parsePoint(String string) {
		String tokens[] = string.split(",");
		float x = Float.parseFloat(tokens[0]);
		float y = 0;
		if (tokens.length > 1) {
			try {
				y = Float.parseFloat(tokens[1]);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return new PointF(x, y);
	}

	@Override
	public boolean matches(Brush brush) {
		return false;
	}

	@Override
	public Brush copy() {
		return null;
	}
}
