/*
 * Draws game gauges onto an Android Canvas from fixed vector shapes and digit text: a heading dial
 * with an arrow, a motor ring, a heart health meter with a shield arc, a battery bar, a noise
 * needle, and distance and time readouts. Public layout methods fit their design frame to the
 * caller's rectangle through resizingBehaviorApply. For each slot they then clip, translate and
 * call a private gauge method with Stretch, so that gauge's design frame fills the slot exactly.
 * Reusable drawing objects live in one static holder per method and are reset before use. Every
 * canvas save or saveLayerAlpha is matched by a restore.
 */
package com.sybevan.kamigami2.views.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.sybevan.kamigami2.R;

import java.util.Stack;

import static java.lang.Math.abs;
import static java.lang.Math.max;
import static java.lang.Math.min;

@SuppressWarnings("unused")
public class DRKGGaugesStyleKit {

    //// Drawing Methods
    private static void drawRotation(Canvas context, int midTintColor, int tintColor, int backgroundColor, float iotaRotation) {
        // Convenience overload. The default 108 by 108 frame equals
        // CacheForRotation.originalFrame, so resizingBehaviorApply copies that frame unchanged and
        // both scale factors come out as 1. The dial is then drawn at its design size with its
        // origin at the canvas origin.
        drawRotation(context, new RectF(0, 0, 108, 108), ResizingBehavior.AspectFit, midTintColor, tintColor, backgroundColor, iotaRotation);
    }

    /**
     * Paints the heading dial in this order: background disc, outline ring in midTintColor, then
     * the arrow turned by iotaRotation degrees, then four fixed tick marks at top, bottom, right
     * and left. Later shapes paint over earlier ones, so the ticks sit on top of the ring. All
     * coordinates are in a 108-unit design square that is scaled to the resized frame.
     */
    private static void drawRotation(Canvas context, RectF targetFrame, ResizingBehavior resizing, int midTintColor, int tintColor, int backgroundColor, float iotaRotation) {
        // Each translate, rotate and scale applied to the canvas below is also applied to the
        // Matrix on top of this stack, so it follows the same transform steps as the canvas.
        final Stack<Matrix> currentTransformation = new Stack<>();
        currentTransformation.push(new Matrix());

        //// General Declarations
        Paint paint = CacheForRotation.paint;

        //// Resize to Target Frame
        context.save();
        RectF resizedFrame = CacheForRotation.resizedFrame;
        // Writes the fitted frame into the shared CacheForRotation.resizedFrame. The translate and
        // scale that follow are then computed from that frame rather than from targetFrame
        // directly.
        resizingBehaviorApply(resizing, CacheForRotation.originalFrame, targetFrame, resizedFrame);
        context.translate(resizedFrame.left, resizedFrame.top);
        // Maps design units to frame units on each axis separately. An 84 by 84 slot passed with
        // Stretch gives 84 / 108 = 0.778 on both axes, so the disc's 97-unit diameter becomes
        // about 75.4 units.
        float resizedScaleX = resizedFrame.width() / 108f;
        float resizedScaleY = resizedFrame.height() / 108f;
        context.scale(resizedScaleX, resizedScaleY);

        //// Oval 2 Drawing
        RectF oval2Rect = CacheForRotation.ovalRect;
        // The half-unit shift gives a rect from 5.5 to 102.5 whose centre is (54, 54). That is the
        // same point the arrow is later rotated about, so the arrow turns around the disc's exact
        // centre.
        oval2Rect.set(6f - 0.5f, 6f - 0.5f, 103f - 0.5f, 103f - 0.5f);
        Path oval2Path = CacheForRotation.ovalPath;
        oval2Path.reset();
        oval2Path.addOval(oval2Rect, Path.Direction.CW);
        // The Paint is shared by every step in this method. It must be reset before each shape, or
        // style, stroke width and color left by the previous step would carry over.
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Style.FILL);
        paint.setColor(backgroundColor);
        // The same oval path is reused for the outline below. Only the paint changes between the
        // filled background and the stroked ring.
        context.drawPath(oval2Path, paint);

        //// Outline Drawing
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // A 3-unit stroke is centred on the oval edge, so half of it falls outside the 5.5 to
        // 102.5 oval and half falls inside.
        paint.setStrokeWidth(3);
        paint.setStrokeMiter(10);
        context.save();
        paint.setStyle(Style.STROKE);
        paint.setColor(midTintColor);
        context.drawPath(oval2Path, paint);

        context.restore();


        //// Arrow Drawing
        context.save();
        // The order is translate to the centre, then rotate, then scale. This makes the arrow,
        // drawn around its own origin, both turn and shrink about the dial centre. Negating
        // iotaRotation turns positive values counter-clockwise on screen: 90 makes the tip, which
        // starts pointing up, point left.
        context.translate(54, 54);
        currentTransformation.peek().postTranslate(54f, 54f);
        context.rotate(-iotaRotation);
        currentTransformation.peek().postRotate(-iotaRotation);
        // The shape is shrunk unevenly. The tip at local y = -27.5 ends 24.75 units above centre,
        // and the base corners at x = ±22.25 end about 17.8 units either side.
        context.scale(0.8f, 0.9f);
        currentTransformation.peek().postScale(0.8f, 0.9f);

        RectF bezierRect = CacheForRotation.bezierRect;
        // Records the arrow's local bounds. The path below uses its own literal coordinates and
        // does not read this rect.
        bezierRect.set(-22.25f, -27.5f, 22.25f, 19.5f);
        Path bezierPath = CacheForRotation.bezierPath;
        bezierPath.reset();
        // The arrow outline has its tip at (0, -27.5) and rounded base corners near (±22, 19.5).
        // It is notched up to (0, 12.33) between the corners, which gives it a chevron-like base.
        bezierPath.moveTo(22.13f, 17.81f);
        bezierPath.lineTo(1.04f, -26.83f);
        bezierPath.cubicTo(0.84f, -27.24f, 0.44f, -27.5f, 0f, -27.5f);
        bezierPath.cubicTo(-0.44f, -27.5f, -0.84f, -27.24f, -1.04f, -26.83f);
        bezierPath.lineTo(-22.14f, 17.81f);
        bezierPath.cubicTo(-22.34f, 18.23f, -22.27f, 18.74f, -21.96f, 19.1f);
        bezierPath.cubicTo(-21.66f, 19.46f, -21.17f, 19.59f, -20.73f, 19.44f);
        bezierPath.lineTo(0f, 12.33f);
        bezierPath.lineTo(20.73f, 19.44f);
        bezierPath.cubicTo(20.85f, 19.48f, 20.98f, 19.5f, 21.1f, 19.5f);
        bezierPath.cubicTo(21.42f, 19.5f, 21.74f, 19.36f, 21.96f, 19.1f);
        bezierPath.cubicTo(22.27f, 18.74f, 22.34f, 18.23f, 22.13f, 17.81f);
        bezierPath.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Style.FILL);
        paint.setColor(tintColor);
        context.drawPath(bezierPath, paint);

        // Pops the arrow's translate, rotate and scale before the tick marks are drawn, so the
        // ticks stay fixed in design coordinates however far the arrow turns.
        context.restore();


        //// Corner Four Drawing
        RectF rectangleRect = CacheForRotation.rectangleRect;
        // Top tick: 3 units wide and 12 tall, centred on x = 54 and running from y = 1 to 13 near
        // the top of the disc.
        rectangleRect.set(52.5f, 1f, 55.5f, 13f);
        Path rectanglePath = CacheForRotation.rectanglePath;
        rectanglePath.reset();
        rectanglePath.moveTo(rectangleRect.left, rectangleRect.top);
        rectanglePath.lineTo(rectangleRect.right, rectangleRect.top);
        rectanglePath.lineTo(rectangleRect.right, rectangleRect.bottom);
        rectanglePath.lineTo(rectangleRect.left, rectangleRect.bottom);
        rectanglePath.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Style.FILL);
        paint.setColor(midTintColor);
        context.drawPath(rectanglePath, paint);



        //// Corner Three Drawing
        RectF rectangle2Rect = CacheForRotation.rectangle2Rect;
        // Bottom tick: mirrors the top one, running from y = 95 to 107 on x = 54.
        rectangle2Rect.set(52.5f, 95f, 55.5f, 107f);
        Path rectangle2Path = CacheForRotation.rectangle2Path;
        rectangle2Path.reset();
        rectangle2Path.moveTo(rectangle2Rect.left, rectangle2Rect.top);
        rectangle2Path.lineTo(rectangle2Rect.right, rectangle2Rect.top);
        rectangle2Path.lineTo(rectangle2Rect.right, rectangle2Rect.bottom);
        rectangle2Path.lineTo(rectangle2Rect.left, rectangle2Rect.bottom);
        rectangle2Path.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Style.FILL);
        paint.setColor(midTintColor);
        context.drawPath(rectangle2Path, paint);



        //// Corner Two Drawing
        RectF rectangle3Rect = CacheForRotation.rectangle3Rect;
        // Right tick: lies across the horizontal centre line, running from x = 95 to 107 with y
        // from 52.5 to 55.5.
        rectangle3Rect.set(95f, 52.5f, 107f, 55.5f);
        Path rectangle3Path = CacheForRotation.rectangle3Path;
        rectangle3Path.reset();
        rectangle3Path.moveTo(rectangle3Rect.left, rectangle3Rect.top);
        rectangle3Path.lineTo(rectangle3Rect.right, rectangle3Rect.top);
        rectangle3Path.lineTo(rectangle3Rect.right, rectangle3Rect.bottom);
        rectangle3Path.lineTo(rectangle3Rect.left, rectangle3Rect.bottom);
        rectangle3Path.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Style.FILL);
        paint.setColor(midTintColor);
        context.drawPath(rectangle3Path, paint);




        //// Corner One Drawing
        RectF rectangle4Rect = CacheForRotation.rectangle4Rect;
        // Left tick: mirrors the right one, running from x = 1 to 13.
        rectangle4Rect.set(1f, 52.5f, 13f, 55.5f);
        Path rectangle4Path = CacheForRotation.rectangle4Path;
        rectangle4Path.reset();
        rectangle4Path.moveTo(rectangle4Rect.left, rectangle4Rect.top);
        rectangle4Path.lineTo(rectangle4Rect.right, rectangle4Rect.top);
        rectangle4Path.lineTo(rectangle4Rect.right, rectangle4Rect.bottom);
        rectangle4Path.lineTo(rectangle4Rect.left, rectangle4Rect.bottom);
        rectangle4Path.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Style.FILL);
        paint.setColor(midTintColor);
        context.drawPath(rectangle4Path, paint);


        // Pops the resize save taken before the background was drawn, returning the canvas to the
        // caller's state.
        context.restore();
    }

    private static void drawBattery(Canvas context, int tintColor, float percentage) {
        // Convenience overload. The default 71 by 30 frame equals CacheForBattery.originalFrame,
        // so the bar is drawn unscaled at the canvas origin.
        drawBattery(context, new RectF(0, 0, 71, 30), ResizingBehavior.AspectFit, tintColor, percentage);
    }

    /**
     * Fills a bar from the frame's left edge to the fraction of the width given by percentage, in
     * tintColor. At or below 0.3 the bar switches to a fixed low-level color. No outline is drawn
     * here; drawK2Gauges draws the border around it, and drawHealth uses the bar as the fill
     * behind its heart.
     */
    private static void drawBattery(Canvas context, RectF targetFrame, ResizingBehavior resizing, int tintColor, float percentage) {
        final Stack<Matrix> currentTransformation = new Stack<>();
        currentTransformation.push(new Matrix());

        //// General Declarations
        Paint paint = CacheForBattery.paint;
        // The same ARGB value that drawHealth names color3. Both meters therefore switch to the
        // same warning color.
        int color = Color.argb(0xff, 0xaf, 0x1f, 0x1f);
        float width = 71f;

        // The threshold includes its end point: 0.3 gives the low color while 0.31 keeps
        // tintColor. Because the parameter itself is overwritten, the fill below needs no other
        // branch.
        tintColor = percentage <= 0.3f ? color : tintColor;

        //// Resize to Target Frame
        context.save();
        RectF resizedFrame = CacheForBattery.resizedFrame;
        resizingBehaviorApply(resizing, CacheForBattery.originalFrame, targetFrame, resizedFrame);
        context.translate(resizedFrame.left, resizedFrame.top);
        float resizedScaleX = resizedFrame.width() / 71f;
        float resizedScaleY = resizedFrame.height() / 30f;
        context.scale(resizedScaleX, resizedScaleY);

        //// Battery Drawing
        context.save();
        // Scales horizontally about x = 0 only, so the 71-unit rectangle shrinks toward the left
        // edge. A percentage of 0.5 fills 35.5 units and 0 leaves zero width. Values above 1 reach
        // past the frame, where the callers' clip rects cut them off.
        context.scale(percentage, 1f);
        currentTransformation.peek().postScale(percentage, 1f);
        RectF rectangleRect = CacheForBattery.rectangleRect;
        rectangleRect.set(0f, 0f, width, 30f);
        Path rectanglePath = CacheForBattery.rectanglePath;
        rectanglePath.reset();
        rectanglePath.addRect(rectangleRect, Path.Direction.CW);
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Style.FILL);
        paint.setColor(tintColor);
        context.drawPath(rectanglePath, paint);

        // Removes the percentage scale before the final restore. Both saves are needed to keep the
        // resize step and the fill scale separate.
        context.restore();


        context.restore();
    }

    public static void drawK2Gauges(Canvas context, int midTintColor, int tintColor, int backgroundColor, float rotation, float battery, float motors, float health, float shields) {
        // Convenience overload. A 280 by 130 frame equals CacheForK2Gauges.originalFrame, so the
        // layout is drawn unscaled.
        drawK2Gauges(context, new RectF(0, 0, 280, 130), ResizingBehavior.AspectFit, midTintColor, tintColor, backgroundColor, rotation, battery, motors, health, shields);
    }

    /**
     * Lays out health on the left, rotation on the right and motors in the middle, with a battery
     * indicator below the motors. The inputs are routed as follows: rotation goes to the arrow's
     * degrees; health and shields go to drawHealth; motors goes to drawMotors; battery goes to the
     * bar's fill fraction. Each slot is clipped so a gauge cannot paint outside its rectangle.
     * Slots are drawn in the order written, so later gauges cover earlier ones where they overlap.
     */
    public static void drawK2Gauges(Canvas context, RectF targetFrame, ResizingBehavior resizing, int midTintColor, int tintColor, int backgroundColor, float rotation, float battery, float motors, float health, float shields) {

        //// General Declarations
        Paint paint = CacheForK2Gauges.paint;

        //// Resize to Target Frame
        context.save();
        RectF resizedFrame = CacheForK2Gauges.resizedFrame;
        // With AspectFit and a 560 by 260 target, both ratios are 2. The resized frame is then the
        // full target and the scale below is 2 on each axis.
        resizingBehaviorApply(resizing, CacheForK2Gauges.originalFrame, targetFrame, resizedFrame);
        context.translate(resizedFrame.left, resizedFrame.top);
        float resizedScaleX = resizedFrame.width() / 280f;
        float resizedScaleY = resizedFrame.height() / 130f;
        context.scale(resizedScaleX, resizedScaleY);

        //// rotationplaced Drawing
        RectF rotationplacedRect = CacheForK2Gauges.rotationplacedRect;
        // Rotation slot: 84 units square, from x = 196 to 280 and y = 23 to 107, flush with the
        // layout's right edge.
        rotationplacedRect.set(196f, 23f, 84f + 196f, 84f + 23f);
        context.save();
        // The clip is set in layout coordinates before the translate, so it bounds the slot
        // itself. The translate then moves the origin to the slot's corner, where the nested frame
        // starts.
        context.clipRect(rotationplacedRect);
        context.translate(rotationplacedRect.left, rotationplacedRect.top);

        RectF rotationplacedTargetRect = CacheForK2Gauges.rotationplacedTargetRect;
        // The target is the slot's own size placed at the new origin. Passing Stretch maps
        // drawRotation's 108 square exactly onto the 84 square, a factor of 0.778 on each axis.
        rotationplacedTargetRect.set(0f, 0f, rotationplacedRect.width(), rotationplacedRect.height());
        drawRotation(context, rotationplacedTargetRect, ResizingBehavior.Stretch, midTintColor, tintColor, backgroundColor, rotation);
        context.restore();


        //// healthplaced Drawing
        RectF healthplacedRect = CacheForK2Gauges.healthplacedRect;
        // Health slot: the mirror of the rotation slot, from x = 0 to 84 at the same height.
        healthplacedRect.set(0f, 23f, 84f, 84f + 23f);
        context.save();
        context.clipRect(healthplacedRect);
        context.translate(healthplacedRect.left, healthplacedRect.top);

        RectF healthplacedTargetRect = CacheForK2Gauges.healthplacedTargetRect;
        healthplacedTargetRect.set(0f, 0f, healthplacedRect.width(), healthplacedRect.height());
        // health drives the battery fill inside the heart and the heart's color. shields drives
        // the arc length of the outer ring.
        drawHealth(context, healthplacedTargetRect, ResizingBehavior.Stretch, midTintColor, tintColor, health, shields);
        context.restore();


        //// motorsplaced Drawing
        RectF motorsplacedRect = CacheForK2Gauges.motorsplacedRect;
        // Motors slot: 130 units square from x = 75 to 205. It overlaps the health slot by 9 units
        // on the left and the rotation slot by 9 on the right. It is drawn after both, so where
        // the shapes meet the motor ring paints over them.
        motorsplacedRect.set(75f, 0f, 130f + 75f, 130f + 0f);
        context.save();
        context.clipRect(motorsplacedRect);
        context.translate(motorsplacedRect.left, motorsplacedRect.top);

        RectF motorsplacedTargetRect = CacheForK2Gauges.motorsplacedTargetRect;
        motorsplacedTargetRect.set(0f, 0f, motorsplacedRect.width(), motorsplacedRect.height());
        drawMotors(context, motorsplacedTargetRect, ResizingBehavior.Stretch, midTintColor, tintColor, backgroundColor, motors);
        context.restore();


        //// batteryborder Drawing
        RectF batteryborderRect = CacheForK2Gauges.batteryborderRect;
        // Border bounds: 33 by 18 units. The path below traces the same outline with corners of
        // radius 2 and a 2-unit terminal nub on the right, from x = 155 to 157 and y = 105 to 113.
        batteryborderRect.set(124f, 100f, 33f + 124f, 18f + 100f);
        Path batteryborderPath = CacheForK2Gauges.batteryborderPath;
        batteryborderPath.reset();
        batteryborderPath.moveTo(155f, 102f);
        batteryborderPath.cubicTo(155f, 102f, 155f, 103.25f, 155f, 105f);
        batteryborderPath.lineTo(156f, 105f);
        batteryborderPath.cubicTo(156.55f, 105f, 157f, 105.45f, 157f, 106f);
        batteryborderPath.lineTo(157f, 112f);
        batteryborderPath.cubicTo(157f, 112.55f, 156.55f, 113f, 156f, 113f);
        batteryborderPath.lineTo(155f, 113f);
        batteryborderPath.cubicTo(155f, 114.75f, 155f, 116f, 155f, 116f);
        batteryborderPath.cubicTo(155f, 117.1f, 154.1f, 118f, 153f, 118f);
        batteryborderPath.lineTo(126f, 118f);
        batteryborderPath.cubicTo(124.9f, 118f, 124f, 117.1f, 124f, 116f);
        batteryborderPath.lineTo(124f, 102f);
        batteryborderPath.cubicTo(124f, 100.9f, 124.9f, 100f, 126f, 100f);
        batteryborderPath.lineTo(153f, 100f);
        batteryborderPath.cubicTo(154.1f, 100f, 155f, 100.9f, 155f, 102f);
        batteryborderPath.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // The 2-unit stroke is centred on the outline, so the inner edge of the border sits about
        // 1 unit inside the path.
        paint.setStrokeWidth(2);
        paint.setStrokeMiter(10);
        context.save();
        paint.setStyle(Style.STROKE);
        paint.setColor(midTintColor);
        context.drawPath(batteryborderPath, paint);

        context.restore();




        //// symbol3 Drawing
        RectF symbol3Rect = CacheForK2Gauges.symbol3Rect;
        // Fill slot, inset 3 units from the border's left and top: 25 by 12 units. Stretch maps
        // the bar's 71 by 30 frame onto it with factors of 25 / 71 ≈ 0.352 and 12 / 30 = 0.4.
        symbol3Rect.set(127f, 103f, 25f + 127f, 12f + 103f);
        context.save();
        context.clipRect(symbol3Rect);
        context.translate(symbol3Rect.left, symbol3Rect.top);

        RectF symbol3TargetRect = CacheForK2Gauges.symbol3TargetRect;
        symbol3TargetRect.set(0f, 0f, symbol3Rect.width(), symbol3Rect.height());
        // The clip on the slot above also cuts off any fill past the slot's right edge when
        // battery exceeds 1.
        drawBattery(context, symbol3TargetRect, ResizingBehavior.Stretch, tintColor, battery);
        context.restore();

        // Pops the resize save taken at the start, balancing every nested save in this method.
        context.restore();
    }

    private static void drawMotors(Canvas context, int midTintColor, int tintColor, int backgroundColor, float iotaEdge) {
        // Convenience overload. The 100 by 100 default equals CacheForMotors.originalFrame, so the
        // ring is drawn unscaled.
        drawMotors(context, new RectF(0, 0, 100, 100), ResizingBehavior.AspectFit, midTintColor, tintColor, backgroundColor, iotaEdge);
    }

    /**
     * Builds the motor gauge in layers: a background disc, then a pie wedge in midTintColor sized
     * by iotaEdge, then a smaller background disc. The inner disc hides the wedge's centre, so
     * only a ring segment shows. An outline is stroked on top, and five icon shapes follow, two of
     * them at reduced opacity. iotaEdge is treated as a fraction of a full turn.
     */
    private static void drawMotors(Canvas context, RectF targetFrame, ResizingBehavior resizing, int midTintColor, int tintColor, int backgroundColor, float iotaEdge) {
        final Stack<Matrix> currentTransformation = new Stack<>();
        currentTransformation.push(new Matrix());

        //// General Declarations
        Paint paint = CacheForMotors.paint;
        // Converts the fraction to degrees with a negative sign, so that the sweep formula below
        // yields a positive clockwise sweep. For example, iotaEdge 0.25 gives edge = -90.
        float edge = -iotaEdge * 360f;

        //// Resize to Target Frame
        context.save();
        RectF resizedFrame = CacheForMotors.resizedFrame;
        resizingBehaviorApply(resizing, CacheForMotors.originalFrame, targetFrame, resizedFrame);
        context.translate(resizedFrame.left, resizedFrame.top);
        float resizedScaleX = resizedFrame.width() / 100f;
        float resizedScaleY = resizedFrame.height() / 100f;
        context.scale(resizedScaleX, resizedScaleY);

        //// motorBG Drawing
        RectF motorBGRect = CacheForMotors.motorBGRect;
        motorBGRect.set(1f, 1f, 99f, 99f);
        Path motorBGPath = CacheForMotors.motorBGPath;
        motorBGPath.reset();
        motorBGPath.addOval(motorBGRect, Path.Direction.CW);
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Style.FILL);
        paint.setColor(backgroundColor);
        context.drawPath(motorBGPath, paint);


        //// Oval3 Drawing
        RectF oval3Rect = CacheForMotors.oval3Rect;
        oval3Rect.set(1f, 1f, 99f, 99f);
        Path oval3Path = CacheForMotors.oval3Path;
        oval3Path.reset();
        // The condition holds exactly when edge > 0, which means a negative iotaEdge.
        float oval3b = -(90f + edge);
        // The sweep starts at -90 degrees, which is the top of the disc. For iotaEdge ≥ 0 the
        // sweep is -edge = 360 × iotaEdge: 0.25 gives 90 degrees clockwise, ending at the right.
        // For a negative value the sweep wraps: -0.25 gives edge = 90, plus 360 × ceil(0.25) =
        // 360, so the sweep is 270. An iotaEdge of 0 gives a sweep of 0.
        oval3Path.addArc(oval3Rect, -90f, (oval3b < -90f ? 360f * (float) Math.ceil((90f + edge - 90f) / 360f) : 0f) + (90f - (90f + edge)));
        // Joining the arc's end back to the centre and closing the path turns the arc into a
        // filled pie wedge instead of a chord segment.
        oval3Path.lineTo(oval3Rect.centerX(), oval3Rect.centerY());
        oval3Path.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Style.FILL);
        paint.setColor(midTintColor);
        context.drawPath(oval3Path, paint);



        //// Oval2 Drawing
        RectF oval2Rect = CacheForMotors.ovalRect;
        // The inner disc has radius 36 about (50, 50). Painting it in backgroundColor over the
        // wedge leaves only a band between radius 36 and 49. The wedge must therefore be drawn
        // before this disc, or the band would be hidden.
        oval2Rect.set(14f, 14f, 72f + 14f, 72f + 14f);
        Path oval2Path = CacheForMotors.ovalPath;
        oval2Path.reset();
        oval2Path.addOval(oval2Rect, Path.Direction.CW);
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Style.FILL);
        paint.setColor(backgroundColor);
        context.drawPath(oval2Path, paint);


        //// Outline2 Drawing
        RectF outline2Rect = CacheForMotors.motorBG2Rect;
        // Same oval as the background disc, built in a separate cached path. The Oval2 step above
        // has already reused the Path that held the other oval.
        outline2Rect.set(1f, 1f, 99f, 99f);
        Path outline2Path = CacheForMotors.motorBG2Path;
        outline2Path.reset();
        outline2Path.addOval(outline2Rect, Path.Direction.CW);
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // The ring stroke of 2.14 units is centred on the radius-49 edge, so it covers the outer
        // edge of the wedge band.
        paint.setStrokeWidth(2.14f);
        paint.setStrokeMiter(10);
        context.save();
        paint.setStyle(Style.STROKE);
        paint.setColor(midTintColor);
        context.drawPath(outline2Path, paint);

        context.restore();






        //// Icon Five Drawing
        context.saveLayerAlpha(null, (int) (0.699f * 255), Canvas.ALL_SAVE_FLAG);
        RectF bezierRect = CacheForMotors.bezierRect;
        // Records the icon's bounds. The path uses its own literal points and does not read this
        // rect.
        bezierRect.set(51.39f, 50.86f, 67.75f, 69.02f);
        Path bezierPath = CacheForMotors.bezierPath;
        bezierPath.reset();
        bezierPath.moveTo(52.25f, 52.93f);
        bezierPath.cubicTo(51.71f, 54.48f, 51.73f, 57.84f, 51.68f, 59.54f);
        bezierPath.cubicTo(51.64f, 61.23f, 51.49f, 61.9f, 51.4f, 62.17f);
        bezierPath.cubicTo(51.31f, 62.44f, 51.92f, 62.93f, 52.71f, 63.02f);
        bezierPath.cubicTo(53.51f, 63.11f, 54.31f, 63.11f, 54.31f, 63.11f);
        bezierPath.cubicTo(54.31f, 63.11f, 54.92f, 64.04f, 54.54f, 64.89f);
        bezierPath.cubicTo(54.17f, 65.74f, 53.56f, 66.36f, 53.75f, 66.81f);
        bezierPath.cubicTo(53.93f, 67.26f, 54.4f, 67.39f, 54.4f, 67.39f);
        bezierPath.cubicTo(54.4f, 67.39f, 55.11f, 67.03f, 55.95f, 67.26f);
        bezierPath.cubicTo(56.8f, 67.48f, 58.22f, 68.35f, 59.06f, 68.72f);
        bezierPath.cubicTo(59.9f, 69.09f, 61.14f, 69.15f, 62.26f, 68.72f);
        bezierPath.cubicTo(63.39f, 68.28f, 64.13f, 68.15f, 64.73f, 68.05f);
        bezierPath.cubicTo(65.32f, 67.95f, 65.92f, 67.85f, 66.52f, 68.11f);
        bezierPath.cubicTo(67.12f, 68.38f, 67.75f, 68.72f, 67.75f, 68.72f);
        bezierPath.cubicTo(67.75f, 68.72f, 66.98f, 67.18f, 66.03f, 66.71f);
        bezierPath.cubicTo(65.08f, 66.24f, 64.62f, 66.07f, 63.81f, 66.44f);
        bezierPath.cubicTo(63f, 66.81f, 64.37f, 65.87f, 65.11f, 65.77f);
        bezierPath.cubicTo(65.85f, 65.67f, 66.34f, 65.81f, 66.8f, 66.44f);
        bezierPath.cubicTo(67.26f, 67.08f, 67.43f, 67.41f, 67.43f, 67.31f);
        bezierPath.cubicTo(67.43f, 67.21f, 67.33f, 65.64f, 66.2f, 64.87f);
        bezierPath.cubicTo(65.08f, 64.1f, 64.37f, 63.93f, 63.28f, 64.5f);
        bezierPath.cubicTo(62.19f, 65.07f, 61.49f, 65.64f, 61.49f, 65.64f);
        bezierPath.cubicTo(61.49f, 65.64f, 60.61f, 66.14f, 59.1f, 64.43f);
        bezierPath.cubicTo(57.58f, 62.73f, 57.76f, 62.86f, 57.76f, 62.86f);
        bezierPath.lineTo(58.15f, 61.82f);
        bezierPath.cubicTo(58.15f, 61.82f, 56.46f, 59.18f, 56.74f, 57.41f);
        bezierPath.cubicTo(57.02f, 55.63f, 56.91f, 53.72f, 57.51f, 53.16f);
        bezierPath.cubicTo(58.11f, 52.59f, 53.81f, 48.43f, 52.25f, 52.93f);
        bezierPath.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Style.FILL);
        paint.setColor(tintColor);
        context.drawPath(bezierPath, paint);

        context.restore();




        //// Icon Four Drawing
        RectF bezier23Rect = CacheForMotors.bezier23Rect;
        // Drawn at full opacity, directly on the canvas.
        bezier23Rect.set(58.56f, 50.52f, 78.94f, 68.59f);
        Path bezier23Path = CacheForMotors.bezier23Path;
        bezier23Path.reset();
        bezier23Path.moveTo(63.51f, 51.68f);
        bezier23Path.cubicTo(63.16f, 52.59f, 60.01f, 57.93f, 60.01f, 57.93f);
        bezier23Path.lineTo(58.58f, 60.99f);
        bezier23Path.cubicTo(58.58f, 60.99f, 58.39f, 61.72f, 59.12f, 61.97f);
        bezier23Path.cubicTo(59.85f, 62.21f, 60.64f, 62.28f, 60.64f, 62.28f);
        bezier23Path.cubicTo(60.64f, 62.28f, 63.74f, 63.33f, 64.04f, 63.37f);
        bezier23Path.cubicTo(64.35f, 63.42f, 70.8f, 64.69f, 70.8f, 64.69f);
        bezier23Path.cubicTo(70.8f, 64.69f, 71.27f, 65.25f, 71.72f, 65.34f);
        bezier23Path.cubicTo(72.16f, 65.43f, 72.79f, 65.61f, 72.79f, 65.61f);
        bezier23Path.cubicTo(72.79f, 65.61f, 73.08f, 66.23f, 73.5f, 66.41f);
        bezier23Path.cubicTo(73.92f, 66.59f, 74.06f, 66.61f, 74.04f, 66.68f);
        bezier23Path.cubicTo(74.01f, 66.74f, 73.94f, 66.85f, 73.94f, 66.85f);
        bezier23Path.cubicTo(73.94f, 66.85f, 73.45f, 67.23f, 73.38f, 67.37f);
        bezier23Path.cubicTo(73.31f, 67.5f, 73.1f, 67.46f, 73.1f, 67.46f);
        bezier23Path.cubicTo(73.1f, 67.46f, 72.79f, 67.28f, 72.65f, 66.85f);
        bezier23Path.cubicTo(72.51f, 66.43f, 72.51f, 65.96f, 72.49f, 66.03f);
        bezier23Path.cubicTo(72.47f, 66.1f, 72.04f, 67.46f, 72.56f, 67.93f);
        bezier23Path.cubicTo(73.08f, 68.39f, 72.91f, 68.51f, 73.22f, 68.57f);
        bezier23Path.cubicTo(73.52f, 68.64f, 73.92f, 68.51f, 74.37f, 68.33f);
        bezier23Path.cubicTo(74.81f, 68.15f, 75.66f, 67.77f, 75.94f, 67.28f);
        bezier23Path.cubicTo(76.22f, 66.79f, 76.03f, 66.41f, 75.8f, 65.98f);
        bezier23Path.cubicTo(75.56f, 65.56f, 75.02f, 64.87f, 75.02f, 64.87f);
        bezier23Path.lineTo(75.56f, 65.0f);
        bezier23Path.cubicTo(75.56f, 65.0f, 76.43f, 65.45f, 76.83f, 65.76f);
        bezier23Path.cubicTo(77.23f, 66.07f, 77.13f, 66.36f, 76.97f, 66.65f);
        bezier23Path.cubicTo(76.81f, 66.94f, 76.74f, 67.59f, 76.74f, 67.59f);
        bezier23Path.cubicTo(76.74f, 67.59f, 75.63f, 67.52f, 75.47f, 67.52f);
        bezier23Path.cubicTo(75.3f, 67.52f, 75.89f, 68.17f, 76.59f, 68.15f);
        bezier23Path.cubicTo(77.3f, 68.13f, 77.37f, 68.17f, 77.65f, 67.84f);
        bezier23Path.cubicTo(77.93f, 67.5f, 78.8f, 65.58f, 78.89f, 65.31f);
        bezier23Path.cubicTo(78.99f, 65.05f, 78.92f, 64.96f, 78.87f, 64.87f);
        bezier23Path.cubicTo(78.82f, 64.78f, 77.25f, 64.24f, 76.59f, 63.6f);
        bezier23Path.cubicTo(75.94f, 62.95f, 75.47f, 62.57f, 75f, 62.53f);
        bezier23Path.cubicTo(74.53f, 62.48f, 72.72f, 62.88f, 72.25f, 62.97f);
        bezier23Path.cubicTo(71.79f, 63.06f, 71.34f, 63.08f, 71.25f, 63.02f);
        bezier23Path.cubicTo(71.15f, 62.95f, 65.76f, 60.63f, 65.05f, 60.27f);
        bezier23Path.cubicTo(64.35f, 59.92f, 64f, 59.74f, 64f, 59.74f);
        bezier23Path.cubicTo(64f, 59.74f, 64.37f, 59.09f, 64.84f, 58.42f);
        bezier23Path.cubicTo(65.31f, 57.75f, 65.5f, 57.51f, 65.5f, 57.51f);
        bezier23Path.cubicTo(65.5f, 57.51f, 68.74f, 52.46f, 68.41f, 51.71f);
        bezier23Path.cubicTo(68.08f, 50.95f, 64.35f, 49.47f, 63.51f, 51.68f);
        bezier23Path.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Style.FILL);
        paint.setColor(tintColor);
        context.drawPath(bezier23Path, paint);



        //// Path 16 Drawing
        RectF bezier24Rect = CacheForMotors.bezier24Rect;
        // Full-opacity icon part whose bounds reach from x = 28.17 to 53.07, to the left of the
        // centre.
        bezier24Rect.set(28.17f, 40.56f, 53.07f, 61.63f);
        Path bezier24Path = CacheForMotors.bezier24Path;
        bezier24Path.reset();
        bezier24Path.moveTo(28.41f, 56.57f);
        bezier24Path.lineTo(28.17f, 56.77f);
        bezier24Path.cubicTo(28.17f, 56.77f, 29.19f, 57.74f, 29.54f, 58.74f);
        bezier24Path.cubicTo(29.89f, 59.75f, 30.03f, 60.69f, 30.56f, 61.12f);
        bezier24Path.cubicTo(31.09f, 61.56f, 31.26f, 61.72f, 31.3f, 61.59f);
        bezier24Path.cubicTo(31.33f, 61.46f, 34.64f, 57.57f, 35.59f, 56.44f);
        bezier24Path.cubicTo(36.54f, 55.3f, 38.58f, 53.76f, 38.86f, 53.59f);
        bezier24Path.lineTo(39.14f, 53.42f);
        bezier24Path.cubicTo(39.14f, 53.42f, 44.35f, 54.36f, 46.04f, 54.13f);
        bezier24Path.cubicTo(47.73f, 53.89f, 51.39f, 52.52f, 52.69f, 49.07f);
        bezier24Path.cubicTo(53.99f, 45.63f, 51.6f, 42.15f, 50.65f, 41.51f);
        bezier24Path.cubicTo(49.7f, 40.87f, 46.22f, 39.87f, 44.18f, 41.28f);
        bezier24Path.cubicTo(42.14f, 42.68f, 42.38f, 45.09f, 42.73f, 46.23f);
        bezier24Path.cubicTo(43.09f, 47.37f, 43.47f, 47.77f, 43.47f, 47.77f);
        bezier24Path.cubicTo(43.47f, 47.77f, 43.23f, 49.78f, 41.04f, 49.54f);
        bezier24Path.cubicTo(38.86f, 49.31f, 38.26f, 49.01f, 37.88f, 49.04f);
        bezier24Path.cubicTo(37.49f, 49.07f, 37.46f, 49.41f, 37.46f, 49.41f);
        bezier24Path.cubicTo(37.46f, 49.41f, 35.87f, 51.05f, 34.11f, 52.72f);
        bezier24Path.cubicTo(32.35f, 54.39f, 29.12f, 56.4f, 28.41f, 56.57f);
        bezier24Path.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Style.FILL);
        paint.setColor(tintColor);
        context.drawPath(bezier24Path, paint);




        //// Path 15 Drawing
        RectF bezier40Rect = CacheForMotors.bezier40Rect;
        // Full-opacity part adjoining the previous one near (28.4, 56.6), extending down-left to x
        // = 16.84.
        bezier40Rect.set(16.84f, 56.77f, 30.63f, 65.45f);
        Path bezier40Path = CacheForMotors.bezier40Path;
        bezier40Path.reset();
        bezier40Path.moveTo(16.84f, 62.64f);
        bezier40Path.cubicTo(16.84f, 62.64f, 17.02f, 63.09f, 17.79f, 63.28f);
        bezier40Path.cubicTo(18.56f, 63.48f, 19.38f, 63.34f, 19.9f, 63.15f);
        bezier40Path.cubicTo(20.43f, 62.96f, 21.09f, 62.39f, 21.09f, 62.39f);
        bezier40Path.cubicTo(21.09f, 62.39f, 21.38f, 63.35f, 20.87f, 64.08f);
        bezier40Path.cubicTo(20.36f, 64.81f, 19.75f, 64.75f, 19.4f, 64.59f);
        bezier40Path.cubicTo(19.06f, 64.42f, 18.87f, 64.22f, 18.87f, 64.22f);
        bezier40Path.cubicTo(18.87f, 64.22f, 18.69f, 65.13f, 19.93f, 65.38f);
        bezier40Path.cubicTo(21.16f, 65.63f, 22.49f, 65.25f, 22.95f, 64.46f);
        bezier40Path.cubicTo(23.41f, 63.66f, 23.34f, 62.57f, 23.3f, 62.34f);
        bezier40Path.cubicTo(23.26f, 62.12f, 23.38f, 61.94f, 23.38f, 61.94f);
        bezier40Path.cubicTo(23.38f, 61.94f, 25.73f, 61.92f, 26.88f, 61.9f);
        bezier40Path.cubicTo(28.03f, 61.88f, 30.11f, 60.85f, 30.46f, 59.81f);
        bezier40Path.cubicTo(30.82f, 58.76f, 30.55f, 58.04f, 30.3f, 57.64f);
        bezier40Path.cubicTo(30.05f, 57.23f, 28.68f, 56.74f, 28.51f, 56.78f);
        bezier40Path.cubicTo(28.35f, 56.82f, 22.94f, 59.52f, 22.04f, 59.8f);
        bezier40Path.cubicTo(21.14f, 60.07f, 20.74f, 60.2f, 20.58f, 60.35f);
        bezier40Path.cubicTo(20.41f, 60.5f, 20.13f, 62.57f, 16.84f, 62.64f);
        bezier40Path.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Style.FILL);
        paint.setColor(tintColor);
        context.drawPath(bezier40Path, paint);


        //// Icon Three Drawing
        context.saveLayerAlpha(null, (int) (0.699f * 255), Canvas.ALL_SAVE_FLAG);
        RectF bezier41Rect = CacheForMotors.bezier41Rect;
        bezier41Rect.set(60.98f, 49.33f, 81.36f, 67.4f);
        Path bezier41Path = CacheForMotors.bezier41Path;
        bezier41Path.reset();
        bezier41Path.moveTo(65.93f, 50.5f);
        bezier41Path.cubicTo(65.58f, 51.4f, 62.43f, 56.74f, 62.43f, 56.74f);
        bezier41Path.lineTo(61f, 59.8f);
        bezier41Path.cubicTo(61f, 59.8f, 60.81f, 60.54f, 61.54f, 60.78f);
        bezier41Path.cubicTo(62.27f, 61.03f, 63.06f, 61.09f, 63.06f, 61.09f);
        bezier41Path.cubicTo(63.06f, 61.09f, 66.16f, 62.14f, 66.47f, 62.19f);
        bezier41Path.cubicTo(66.77f, 62.23f, 73.22f, 63.5f, 73.22f, 63.5f);
        bezier41Path.cubicTo(73.22f, 63.5f, 73.69f, 64.06f, 74.14f, 64.15f);
        bezier41Path.cubicTo(74.58f, 64.24f, 75.22f, 64.42f, 75.22f, 64.42f);
        bezier41Path.cubicTo(75.22f, 64.42f, 75.5f, 65.04f, 75.92f, 65.22f);
        bezier41Path.cubicTo(76.34f, 65.4f, 76.48f, 65.42f, 76.46f, 65.49f);
        bezier41Path.cubicTo(76.44f, 65.56f, 76.37f, 65.67f, 76.37f, 65.67f);
        bezier41Path.cubicTo(76.37f, 65.67f, 75.87f, 66.05f, 75.8f, 66.18f);
        bezier41Path.cubicTo(75.73f, 66.31f, 75.52f, 66.27f, 75.52f, 66.27f);
        bezier41Path.cubicTo(75.52f, 66.27f, 75.22f, 66.09f, 75.07f, 65.67f);
        bezier41Path.cubicTo(74.93f, 65.24f, 74.93f, 64.77f, 74.91f, 64.84f);
        bezier41Path.cubicTo(74.89f, 64.91f, 74.46f, 66.27f, 74.98f, 66.74f);
        bezier41Path.cubicTo(75.5f, 67.21f, 75.33f, 67.32f, 75.64f, 67.38f);
        bezier41Path.cubicTo(75.94f, 67.45f, 76.34f, 67.32f, 76.79f, 67.14f);
        bezier41Path.cubicTo(77.23f, 66.96f, 78.08f, 66.58f, 78.36f, 66.09f);
        bezier41Path.cubicTo(78.64f, 65.6f, 78.45f, 65.22f, 78.22f, 64.8f);
        bezier41Path.cubicTo(77.98f, 64.37f, 77.44f, 63.68f, 77.44f, 63.68f);
        bezier41Path.lineTo(77.98f, 63.82f);
        bezier41Path.cubicTo(77.98f, 63.82f, 78.85f, 64.26f, 79.25f, 64.57f);
        bezier41Path.cubicTo(79.65f, 64.89f, 79.56f, 65.18f, 79.39f, 65.47f);
        bezier41Path.cubicTo(79.23f, 65.76f, 79.16f, 66.4f, 79.16f, 66.4f);
        bezier41Path.cubicTo(79.16f, 66.4f, 78.05f, 66.34f, 77.89f, 66.34f);
        bezier41Path.cubicTo(77.73f, 66.34f, 78.31f, 66.98f, 79.02f, 66.96f);
        bezier41Path.cubicTo(79.72f, 66.94f, 79.79f, 66.98f, 80.07f, 66.65f);
        bezier41Path.cubicTo(80.35f, 66.31f, 81.22f, 64.4f, 81.31f, 64.13f);
        bezier41Path.cubicTo(81.41f, 63.86f, 81.34f, 63.77f, 81.29f, 63.68f);
        bezier41Path.cubicTo(81.24f, 63.59f, 79.67f, 63.06f, 79.02f, 62.41f);
        bezier41Path.cubicTo(78.36f, 61.76f, 77.89f, 61.38f, 77.42f, 61.34f);
        bezier41Path.cubicTo(76.95f, 61.29f, 75.15f, 61.7f, 74.68f, 61.78f);
        bezier41Path.cubicTo(74.21f, 61.87f, 73.76f, 61.9f, 73.67f, 61.83f);
        bezier41Path.cubicTo(73.57f, 61.76f, 68.18f, 59.44f, 67.47f, 59.09f);
        bezier41Path.cubicTo(66.77f, 58.73f, 66.42f, 58.55f, 66.42f, 58.55f);
        bezier41Path.cubicTo(66.42f, 58.55f, 66.79f, 57.9f, 67.26f, 57.23f);
        bezier41Path.cubicTo(67.73f, 56.56f, 67.92f, 56.32f, 67.92f, 56.32f);
        bezier41Path.cubicTo(67.92f, 56.32f, 71.16f, 51.28f, 70.83f, 50.52f);
        bezier41Path.cubicTo(70.5f, 49.76f, 66.77f, 48.29f, 65.93f, 50.5f);
        bezier41Path.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Style.FILL);
        paint.setColor(tintColor);
        context.drawPath(bezier41Path, paint);

        context.restore();




        //// Icon Two Drawing
        context.save();
        // Translates to (51.75, 46.9) and turns the icon 7.64 degrees counter-clockwise, so the
        // path below can be written about its own origin, with bounds of ±40.75 by ±16.9.
        context.translate(51.75f, 46.9f);
        currentTransformation.peek().postTranslate(51.75f, 46.9f);
        context.rotate(-7.64f);
        currentTransformation.peek().postRotate(-7.64f);

        RectF bezier3Rect = CacheForMotors.bezier3Rect;
        bezier3Rect.set(-40.75f, -16.9f, 40.75f, 16.9f);
        Path bezier3Path = CacheForMotors.bezier3Path;
        bezier3Path.reset();
        bezier3Path.moveTo(-35.04f, -14.75f);
        bezier3Path.cubicTo(-33.95f, -14.63f, -27.61f, -14.1f, -27.38f, -14.23f);
        bezier3Path.cubicTo(-27.13f, -14.36f, -14.78f, -15.97f, -14.61f, -15.9f);
        bezier3Path.cubicTo(-14.43f, -15.83f, 6.43f, -10.78f, 6.68f, -10.64f);
        bezier3Path.cubicTo(6.93f, -10.51f, 8.23f, -6.56f, 10.8f, -1.94f);
        bezier3Path.cubicTo(12.47f, 1.07f, 14.06f, 2.33f, 14.96f, 2.84f);
        bezier3Path.cubicTo(15.38f, 3.08f, 15.9f, 3.03f, 16.27f, 2.73f);
        bezier3Path.cubicTo(17.12f, 2.03f, 18.74f, 0.68f, 19.35f, 0.03f);
        bezier3Path.cubicTo(20.19f, -0.87f, 21.62f, -1.9f, 22.08f, -2.07f);
        bezier3Path.cubicTo(22.54f, -2.23f, 28.95f, -2.45f, 29.83f, -2.41f);
        bezier3Path.cubicTo(30.71f, -2.38f, 30.68f, -2.28f, 31.21f, -1.84f);
        bezier3Path.cubicTo(31.73f, -1.41f, 32.68f, -0.3f, 35.29f, 2.54f);
        bezier3Path.cubicTo(37.89f, 5.39f, 39.12f, 5.25f, 39.69f, 5.42f);
        bezier3Path.cubicTo(40.25f, 5.59f, 40.28f, 5.79f, 40.28f, 6.22f);
        bezier3Path.cubicTo(40.28f, 6.66f, 40.67f, 7.53f, 40.71f, 7.86f);
        bezier3Path.cubicTo(40.74f, 8.2f, 40.81f, 8.3f, 40.6f, 8.4f);
        bezier3Path.cubicTo(40.52f, 8.44f, 40.34f, 8.5f, 39.99f, 8.56f);
        bezier3Path.cubicTo(39.95f, 8.77f, 39.89f, 9.04f, 39.83f, 9.23f);
        bezier3Path.cubicTo(39.7f, 9.62f, 39.67f, 9.72f, 39.67f, 9.72f);
        bezier3Path.cubicTo(39.67f, 9.67f, 39.62f, 8.75f, 39.62f, 8.75f);
        bezier3Path.cubicTo(39.5f, 8.65f, 39.37f, 8.66f, 39.23f, 8.67f);
        bezier3Path.cubicTo(39.21f, 8.88f, 38.72f, 10.17f, 38.72f, 10.17f);
        bezier3Path.cubicTo(38.72f, 10.17f, 38.7f, 9.87f, 38.65f, 9.43f);
        bezier3Path.cubicTo(38.62f, 9.2f, 38.57f, 8.92f, 38.53f, 8.71f);
        bezier3Path.cubicTo(38.48f, 8.71f, 38.42f, 8.72f, 38.36f, 8.72f);
        bezier3Path.cubicTo(38.34f, 8.9f, 38.27f, 9.26f, 38.05f, 9.72f);
        bezier3Path.cubicTo(37.72f, 10.41f, 37.54f, 10.47f, 37.54f, 10.47f);
        bezier3Path.cubicTo(37.54f, 10.47f, 37.77f, 9.52f, 37.75f, 9.12f);
        bezier3Path.cubicTo(37.74f, 8.98f, 37.73f, 8.86f, 37.72f, 8.74f);
        bezier3Path.cubicTo(37.56f, 8.75f, 37.4f, 8.75f, 37.23f, 8.76f);
        bezier3Path.cubicTo(37.14f, 9f, 36.99f, 9.39f, 36.77f, 9.79f);
        bezier3Path.cubicTo(36.41f, 10.41f, 36.31f, 10.54f, 36.31f, 10.54f);
        bezier3Path.cubicTo(36.31f, 10.54f, 36.48f, 9.25f, 36.52f, 8.82f);
        bezier3Path.cubicTo(36.44f, 8.76f, 36.36f, 8.76f, 36.28f, 8.76f);
        bezier3Path.cubicTo(36.15f, 9f, 35.85f, 9.55f, 35.57f, 9.97f);
        bezier3Path.cubicTo(35.27f, 10.41f, 34.95f, 10.7f, 34.88f, 10.78f);
        bezier3Path.cubicTo(34.97f, 10.63f, 35.38f, 9.44f, 35.43f, 9.08f);
        bezier3Path.cubicTo(35.45f, 8.93f, 35.48f, 8.79f, 35.5f, 8.68f);
        bezier3Path.cubicTo(35.08f, 8.62f, 34.68f, 8.52f, 34.31f, 8.41f);
        bezier3Path.cubicTo(34.14f, 8.57f, 33.86f, 8.88f, 33.67f, 9.17f);
        bezier3Path.cubicTo(33.4f, 9.57f, 33.18f, 10.02f, 33.18f, 10.02f);
        bezier3Path.cubicTo(33.18f, 10.02f, 33.33f, 8.68f, 33.46f, 8.36f);
        bezier3Path.cubicTo(33.49f, 8.27f, 33.53f, 8.19f, 33.56f, 8.13f);
        bezier3Path.cubicTo(33.29f, 8.02f, 33.04f, 7.89f, 32.8f, 7.77f);
        bezier3Path.cubicTo(32.68f, 7.91f, 32.44f, 8.21f, 32.33f, 8.43f);
        bezier3Path.cubicTo(32.19f, 8.72f, 32.03f, 9.28f, 32.03f, 9.28f);
        bezier3Path.cubicTo(32.03f, 9.28f, 32.03f, 8.01f, 32.14f, 7.73f);
        bezier3Path.cubicTo(32.18f, 7.63f, 32.22f, 7.54f, 32.26f, 7.46f);
        bezier3Path.cubicTo(32.01f, 7.31f, 31.79f, 7.16f, 31.59f, 7.02f);
        bezier3Path.cubicTo(31.47f, 7.19f, 31.22f, 7.55f, 31.17f, 7.81f);
        bezier3Path.cubicTo(31.1f, 8.16f, 30.96f, 8.7f, 30.96f, 8.7f);
        bezier3Path.cubicTo(30.96f, 8.7f, 30.82f, 7.53f, 30.92f, 7.14f);
        bezier3Path.cubicTo(30.97f, 6.98f, 31.02f, 6.84f, 31.07f, 6.74f);
        bezier3Path.cubicTo(31.06f, 6.64f, 31.03f, 6.61f, 30.99f, 6.59f);
        bezier3Path.lineTo(30.88f, 6.51f);
        bezier3Path.cubicTo(30.86f, 6.55f, 30.83f, 6.59f, 30.79f, 6.65f);
        bezier3Path.cubicTo(30.75f, 6.7f, 30.7f, 6.77f, 30.64f, 6.86f);
        bezier3Path.cubicTo(30.4f, 7.21f, 30.08f, 8.01f, 30.08f, 8.01f);
        bezier3Path.cubicTo(30.08f, 8.01f, 30.03f, 7.88f, 30.01f, 7.33f);
        bezier3Path.cubicTo(30f, 7.02f, 30.06f, 6.68f, 30.12f, 6.43f);
        bezier3Path.cubicTo(30.15f, 6.31f, 30.18f, 6.22f, 30.21f, 6.15f);
        bezier3Path.cubicTo(29.56f, 5.88f, 28.92f, 5.77f, 28.6f, 5.82f);
        bezier3Path.cubicTo(28.14f, 5.89f, 28.11f, 6.59f, 28.07f, 7.49f);
        bezier3Path.cubicTo(28.04f, 8.4f, 28.32f, 10.07f, 28.57f, 10.61f);
        bezier3Path.cubicTo(28.61f, 10.7f, 28.76f, 10.91f, 28.98f, 11.19f);
        bezier3Path.cubicTo(29.06f, 11.08f, 29.16f, 10.94f, 29.27f, 10.86f);
        bezier3Path.cubicTo(29.48f, 10.69f, 29.83f, 10.51f, 29.83f, 10.51f);
        bezier3Path.cubicTo(29.83f, 10.51f, 29.36f, 11.11f, 29.17f, 11.45f);
        bezier3Path.cubicTo(29.24f, 11.54f, 29.32f, 11.64f, 29.4f, 11.74f);
        bezier3Path.cubicTo(29.53f, 11.65f, 29.78f, 11.49f, 29.97f, 11.43f);
        bezier3Path.cubicTo(30.24f, 11.34f, 30.54f, 11.24f, 30.54f, 11.24f);
        bezier3Path.cubicTo(30.54f, 11.24f, 30f, 11.94f, 29.78f, 12.21f);
        bezier3Path.cubicTo(30.04f, 12.53f, 30.33f, 12.88f, 30.61f, 13.22f);
        bezier3Path.cubicTo(30.72f, 13.18f, 30.89f, 13.11f, 31.05f, 12.98f);
        bezier3Path.cubicTo(31.33f, 12.76f, 31.59f, 12.55f, 31.59f, 12.55f);
        bezier3Path.cubicTo(31.59f, 12.55f, 31.13f, 13.32f, 30.91f, 13.59f);
        bezier3Path.cubicTo(31.02f, 13.72f, 31.12f, 13.84f, 31.22f, 13.96f);
        bezier3Path.cubicTo(31.35f, 13.94f, 31.54f, 13.89f, 31.77f, 13.77f);
        bezier3Path.cubicTo(32.14f, 13.57f, 32.37f, 13.43f, 32.37f, 13.43f);
        bezier3Path.cubicTo(32.37f, 13.43f, 31.8f, 14.15f, 31.57f, 14.38f);
        bezier3Path.cubicTo(31.68f, 14.51f, 31.79f, 14.64f, 31.89f, 14.76f);
        bezier3Path.cubicTo(31.97f, 14.74f, 32.09f, 14.71f, 32.23f, 14.66f);
        bezier3Path.cubicTo(32.54f, 14.52f, 32.91f, 14.3f, 32.91f, 14.3f);
        bezier3Path.cubicTo(32.91f, 14.3f, 32.41f, 14.9f, 32.16f, 15.08f);
        bezier3Path.cubicTo(32.23f, 15.16f, 32.29f, 15.24f, 32.35f, 15.3f);
        bezier3Path.cubicTo(32.46f, 15.28f, 32.64f, 15.23f, 32.82f, 15.12f);
        bezier3Path.cubicTo(33.12f, 14.96f, 33.42f, 14.76f, 33.39f, 14.81f);
        bezier3Path.cubicTo(33.36f, 14.85f, 32.89f, 15.43f, 32.66f, 15.67f);
        bezier3Path.cubicTo(32.79f, 15.72f, 33.64f, 16.09f, 33.77f, 16.5f);
        bezier3Path.cubicTo(33.91f, 16.93f, 32.96f, 16.96f, 32.3f, 16.83f);
        bezier3Path.cubicTo(31.63f, 16.7f, 30.85f, 16.06f, 29.66f, 14.89f);
        bezier3Path.cubicTo(28.46f, 13.72f, 25.29f, 11.81f, 25.01f, 11.41f);
        bezier3Path.cubicTo(24.73f, 11.01f, 23.85f, 8.83f, 23.85f, 8.83f);
        bezier3Path.cubicTo(23.85f, 8.83f, 21.92f, 9.54f, 20.79f, 9.8f);
        bezier3Path.cubicTo(19.66f, 10.07f, 15.13f, 10.81f, 12.24f, 10.84f);
        bezier3Path.cubicTo(9.35f, 10.87f, 7f, 10.1f, 1.47f, 7.53f);
        bezier3Path.cubicTo(-4.05f, 4.95f, -7.39f, -0.74f, -8.38f, -2.21f);
        bezier3Path.cubicTo(-9.36f, -3.68f, -16.23f, -9.91f, -16.23f, -9.91f);
        bezier3Path.lineTo(-27.47f, -10.28f);
        bezier3Path.lineTo(-36.11f, -12.34f);
        bezier3Path.cubicTo(-36.11f, -12.34f, -36.51f, -12.53f, -36.99f, -12.77f);
        bezier3Path.cubicTo(-37.68f, -13.11f, -38.54f, -13.53f, -38.54f, -13.53f);
        bezier3Path.cubicTo(-39.75f, -14.71f, -40.75f, -16.9f, -40.75f, -16.9f);
        bezier3Path.cubicTo(-38.58f, -15.84f, -35.62f, -14.93f, -35.01f, -14.75f);
        bezier3Path.lineTo(-35.04f, -14.75f);
        bezier3Path.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Style.FILL);
        paint.setColor(tintColor);
        context.drawPath(bezier3Path, paint);

        // Pops the icon's translate and rotation.
        context.restore();


        // Pops the resize save, returning the canvas to the caller's state.
        context.restore();
    }

    private static void drawHealth(Canvas context, int midTintColor, int tintColor, float iotaHealth, float iotaShield) {
        // Convenience overload. The 100 by 100 default equals CacheForHealth.originalFrame.
        drawHealth(context, new RectF(0, 0, 100, 100), ResizingBehavior.AspectFit, midTintColor, tintColor, iotaHealth, iotaShield);
    }

    /**
     * Draws a disc with an outline, then a battery fill standing upright behind it. Over these it
     * paints a mask with a heart-shaped hole, so the fill shows only inside the heart. The heart's
     * outline is drawn in a color chosen from iotaHealth, and an arc for iotaShield is stroked
     * around the inside of the disc. The order of these steps is what creates the see-through
     * heart.
     */
    private static void drawHealth(Canvas context, RectF targetFrame, ResizingBehavior resizing, int midTintColor, int tintColor, float iotaHealth, float iotaShield) {
        final Stack<Matrix> currentTransformation = new Stack<>();
        currentTransformation.push(new Matrix());

        //// General Declarations
        Paint paint = CacheForHealth.paint;
        // Fixed colors: the shield arc's color, the low-health color matching drawBattery's, and
        // color4, used for the disc fill and the mask.
        int shield = Color.argb(0xff, 0x00, 0xd0, 0xff);
        int color3 = Color.argb(0xff, 0xaf, 0x1f, 0x1f);
        int color4 = Color.argb(0xff, 0x00, 0x32, 0x43);
        // Both bounds are exclusive. iotaHealth 0.1 selects color3, while 0.2 and exactly 0 both
        // keep tintColor. This differs from drawBattery's own switch, which happens at or below
        // 0.3 and includes 0.
        int healthColor = iotaHealth < 0.2f && iotaHealth > 0.0f ? color3 : tintColor;
        // Holds the shield arc's end angle. iotaShield 0.5 gives y = -90, and the sweep below
        // works out to 90 - y = 180.
        float y = 90f - 360f * iotaShield;

        //// Resize to Target Frame
        context.save();
        RectF resizedFrame = CacheForHealth.resizedFrame;
        resizingBehaviorApply(resizing, CacheForHealth.originalFrame, targetFrame, resizedFrame);
        context.translate(resizedFrame.left, resizedFrame.top);
        float resizedScaleX = resizedFrame.width() / 100f;
        float resizedScaleY = resizedFrame.height() / 100f;
        context.scale(resizedScaleX, resizedScaleY);

        //// Oval Drawing
        RectF ovalRect = CacheForHealth.ovalRect;
        // A disc of radius 47 about (50, 50). Its path is reused for the outline stroke.
        ovalRect.set(3f, 3f, 94f + 3f, 94f + 3f);
        Path ovalPath = CacheForHealth.ovalPath;
        ovalPath.reset();
        ovalPath.addOval(ovalRect, Path.Direction.CW);
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Style.FILL);
        paint.setColor(color4);
        context.drawPath(ovalPath, paint);



        //// Outline2 Drawing
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // A thick 4.65-unit ring drawn around the same disc.
        paint.setStrokeWidth(4.65f);
        paint.setStrokeMiter(10);
        context.save();
        paint.setStyle(Style.STROKE);
        paint.setColor(midTintColor);
        context.drawPath(ovalPath, paint);

        context.restore();




        //// symbol Drawing
        context.save();
        // The origin moves to (50, 53) and rotates 90 degrees counter-clockwise. The battery's
        // rightward fill direction therefore points up on screen, so the fill rises from the
        // bottom as iotaHealth grows.
        context.translate(50.0f, 53.0f);
        currentTransformation.peek().postTranslate(50f, 53f);
        context.rotate(-90.0f);
        currentTransformation.peek().postRotate(-90.0f);
        RectF symbolRect = CacheForHealth.symbolRect;
        // A rect 40.5 wide and 60 tall in the rotated frame. It appears 60 wide and 40.5 tall on
        // screen, centred on (50, 53).
        symbolRect.set(-20.25f, -30.0f, 20.25f, 30.0f);
        context.save();
        context.clipRect(symbolRect);
        context.translate(symbolRect.left, symbolRect.top);

        RectF symbolTargetRect = CacheForHealth.symbolTargetRect;
        symbolTargetRect.set(0, 0, symbolRect.width(), symbolRect.height());
        // Passes tintColor, so the fill follows drawBattery's own at-or-below-0.3 color switch.
        // healthColor only affects the outline drawn later. The clip set just above bounds the
        // fill.
        drawBattery(context, symbolTargetRect, ResizingBehavior.Stretch, tintColor, iotaHealth);
        context.restore();
        context.restore();



        //// Path Drawing
        RectF bezier3Rect = CacheForHealth.bezier3Rect;
        // Records the mask's bounds. The path itself is built from literal points.
        bezier3Rect.set(8.0f, 8.0f, 94.0f, 94.0f);
        Path bezier3Path = CacheForHealth.bezier3Path;
        bezier3Path.reset();
        // The first subpath traces a heart, counter-clockwise on screen, spanning x = 20 to 80 and
        // y = 28 to 80.
        bezier3Path.moveTo(64.0f, 28.0f);
        bezier3Path.cubicTo(62.61f, 28.0f, 61.2f, 28.24f, 59.76f, 28.73f);
        bezier3Path.cubicTo(58.32f, 29.21f, 56.98f, 29.87f, 55.74f, 30.69f);
        bezier3Path.cubicTo(54.5f, 31.52f, 53.44f, 32.29f, 52.54f, 33.01f);
        bezier3Path.cubicTo(51.65f, 33.73f, 50.8f, 34.5f, 50.0f, 35.31f);
        bezier3Path.cubicTo(49.2f, 34.5f, 48.35f, 33.73f, 47.46f, 33.01f);
        bezier3Path.cubicTo(46.56f, 32.29f, 45.5f, 31.52f, 44.26f, 30.69f);
        bezier3Path.cubicTo(43.02f, 29.87f, 41.68f, 29.21f, 40.24f, 28.73f);
        bezier3Path.cubicTo(38.8f, 28.24f, 37.39f, 28.0f, 36.01f, 28.0f);
        bezier3Path.cubicTo(31.01f, 28.0f, 27.09f, 29.4f, 24.25f, 32.2f);
        bezier3Path.cubicTo(23.38f, 33.06f, 22.65f, 34.01f, 22.05f, 35.08f);
        bezier3Path.cubicTo(20.68f, 37.48f, 20.0f, 40.4f, 20.0f, 43.84f);
        bezier3Path.cubicTo(20.0f, 48.83f, 22.56f, 53.91f, 27.67f, 59.08f);
        bezier3Path.lineTo(48.53f, 79.39f);
        bezier3Path.cubicTo(48.93f, 79.8f, 49.42f, 80.0f, 50.0f, 80.0f);
        bezier3Path.cubicTo(50.58f, 80.0f, 51.07f, 79.8f, 51.47f, 79.39f);
        bezier3Path.lineTo(72.33f, 59.08f);
        bezier3Path.cubicTo(77.44f, 53.91f, 80.0f, 48.83f, 80.0f, 43.84f);
        bezier3Path.cubicTo(80.0f, 38.88f, 78.58f, 35.0f, 75.75f, 32.2f);
        bezier3Path.cubicTo(72.91f, 29.4f, 68.99f, 28.0f, 64.0f, 28.0f);
        bezier3Path.close();
        // The second subpath is a circle of radius 43 about (51, 51), traced clockwise. Under
        // Path's default winding fill, the two opposite directions cancel inside the heart,
        // leaving a hole there.
        bezier3Path.moveTo(94.0f, 51.0f);
        bezier3Path.cubicTo(94.0f, 74.75f, 74.75f, 94.0f, 51.0f, 94.0f);
        bezier3Path.cubicTo(27.25f, 94.0f, 8.0f, 74.75f, 8.0f, 51.0f);
        bezier3Path.cubicTo(8.0f, 36.13f, 15.55f, 23.02f, 27.02f, 15.3f);
        bezier3Path.cubicTo(33.87f, 10.69f, 42.12f, 8.0f, 51.0f, 8.0f);
        bezier3Path.cubicTo(74.75f, 8.0f, 94.0f, 27.25f, 94.0f, 51.0f);
        bezier3Path.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Style.FILL);
        paint.setColor(color4);
        // Painting the mask in color4 covers the battery fill everywhere except inside the heart
        // hole.
        context.drawPath(bezier3Path, paint);


        //// Icon Drawing
        RectF bezierRect = CacheForHealth.bezierRect;
        bezierRect.set(20f, 28f, 80f, 80f);
        Path bezierPath = CacheForHealth.bezierPath;
        bezierPath.reset();
        // The outer heart here repeats the mask's heart, so the outline hugs the visible fill.
        bezierPath.moveTo(63.99f, 28f);
        bezierPath.cubicTo(62.61f, 28f, 61.2f, 28.24f, 59.76f, 28.73f);
        bezierPath.cubicTo(58.32f, 29.21f, 56.98f, 29.87f, 55.74f, 30.69f);
        bezierPath.cubicTo(54.5f, 31.52f, 53.44f, 32.29f, 52.54f, 33.01f);
        bezierPath.cubicTo(51.65f, 33.73f, 50.8f, 34.5f, 50f, 35.31f);
        bezierPath.cubicTo(49.2f, 34.5f, 48.35f, 33.73f, 47.46f, 33.01f);
        bezierPath.cubicTo(46.56f, 32.29f, 45.5f, 31.52f, 44.26f, 30.69f);
        bezierPath.cubicTo(43.02f, 29.87f, 41.68f, 29.21f, 40.24f, 28.73f);
        bezierPath.cubicTo(38.8f, 28.24f, 37.39f, 28f, 36f, 28f);
        bezierPath.cubicTo(31.01f, 28f, 27.09f, 29.4f, 24.25f, 32.2f);
        bezierPath.cubicTo(21.42f, 35f, 20f, 38.88f, 20f, 43.84f);
        bezierPath.cubicTo(20f, 48.83f, 22.56f, 53.91f, 27.67f, 59.08f);
        bezierPath.lineTo(48.53f, 79.39f);
        bezierPath.cubicTo(48.93f, 79.8f, 49.42f, 80f, 50f, 80f);
        bezierPath.cubicTo(50.58f, 80f, 51.07f, 79.8f, 51.47f, 79.39f);
        bezierPath.lineTo(72.33f, 59.08f);
        bezierPath.cubicTo(77.44f, 53.91f, 80f, 48.83f, 80f, 43.84f);
        bezierPath.cubicTo(80f, 38.88f, 78.58f, 35f, 75.75f, 32.2f);
        bezierPath.cubicTo(72.91f, 29.4f, 68.99f, 28f, 63.99f, 28f);
        bezierPath.close();
        // The inner heart is traced clockwise, opposite to the outer one. The winding fill
        // therefore paints only the band between them, a heart outline about 5 units thick.
        bezierPath.moveTo(63.99f, 33.46f);
        bezierPath.cubicTo(67.56f, 33.46f, 70.17f, 34.33f, 71.97f, 36.1f);
        bezierPath.cubicTo(73.74f, 37.85f, 74.6f, 40.38f, 74.6f, 43.84f);
        bezierPath.cubicTo(74.6f, 47.3f, 72.56f, 51.11f, 68.55f, 55.18f);
        bezierPath.lineTo(50f, 73.24f);
        bezierPath.lineTo(31.45f, 55.18f);
        bezierPath.cubicTo(27.44f, 51.11f, 25.4f, 47.3f, 25.4f, 43.84f);
        bezierPath.cubicTo(25.4f, 40.38f, 26.26f, 37.85f, 28.02f, 36.1f);
        bezierPath.cubicTo(29.83f, 34.33f, 32.44f, 33.46f, 36f, 33.46f);
        bezierPath.cubicTo(36.8f, 33.46f, 37.65f, 33.61f, 38.53f, 33.91f);
        bezierPath.cubicTo(39.52f, 34.24f, 40.45f, 34.69f, 41.29f, 35.25f);
        bezierPath.cubicTo(42.39f, 35.98f, 43.32f, 36.66f, 44.08f, 37.27f);
        bezierPath.cubicTo(44.82f, 37.87f, 45.52f, 38.51f, 46.18f, 39.17f);
        bezierPath.lineTo(50f, 43.03f);
        bezierPath.lineTo(53.82f, 39.17f);
        bezierPath.cubicTo(54.48f, 38.51f, 55.18f, 37.87f, 55.92f, 37.27f);
        bezierPath.cubicTo(56.67f, 36.66f, 57.61f, 35.98f, 58.71f, 35.25f);
        bezierPath.cubicTo(59.55f, 34.69f, 60.48f, 34.24f, 61.47f, 33.91f);
        bezierPath.cubicTo(62.35f, 33.61f, 63.2f, 33.46f, 63.99f, 33.46f);
        bezierPath.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Style.FILL);
        paint.setColor(healthColor);
        context.drawPath(bezierPath, paint);





        //// Icon Two Drawing
        RectF oval2Rect = CacheForHealth.oval2Rect;
        // The shield arc has radius 37.5 about (50, 50), inside both the outline and the mask
        // circle.
        oval2Rect.set(12.5f, 12.5f, 87.5f, 87.5f);
        Path oval2Path = CacheForHealth.oval2Path;
        oval2Path.reset();
        // The sweep starts at the top. With iotaShield ≥ 0 the wrap condition is false and the
        // sweep is 90 - y = 360 × iotaShield: 0.25 gives 90 degrees clockwise. A negative value
        // wraps: -0.25 gives y = 180, plus 360 × ceil(90 / 360) = 360, so the sweep is 270.
        oval2Path.addArc(oval2Rect, -90f, (-y < -90f ? 360f * (float) Math.ceil((y - 90f) / 360f) : 0f) + (90f - y));
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(4.5f);
        // Round caps extend each end of the 4.5-unit stroke by 2.25 units, so even a sweep of 0
        // leaves a visible dot.
        paint.setStrokeCap(Cap.ROUND);
        paint.setStrokeMiter(10);
        context.save();
        paint.setStyle(Style.STROKE);
        paint.setColor(shield);
        context.drawPath(oval2Path, paint);

        context.restore();


        // Pops the resize save after all the layers.
        context.restore();
    }

    public static void drawKjwGauges(Canvas context, int midTintColor, int tintColor, int backgroundColor, float rotation, float speed) {
        // Convenience overload for the 280 by 140 layout. The default equals
        // CacheForKjwGauges.originalFrame.
        drawKjwGauges(context, new RectF(0, 0, 280, 140), ResizingBehavior.AspectFit, midTintColor, tintColor, backgroundColor, rotation, speed);
    }

    /**
     * Places the motor gauge on the right half and the heading dial on the left. speed is passed
     * as the motor wedge's fraction of a turn, and rotation as the arrow's degrees.
     */
    public static void drawKjwGauges(Canvas context, RectF targetFrame, ResizingBehavior resizing, int midTintColor, int tintColor, int backgroundColor, float rotation, float speed) {

        //// Resize to Target Frame
        context.save();
        RectF resizedFrame = CacheForKjwGauges.resizedFrame;
        resizingBehaviorApply(resizing, CacheForKjwGauges.originalFrame, targetFrame, resizedFrame);
        context.translate(resizedFrame.left, resizedFrame.top);
        float resizedScaleX = resizedFrame.width() / 280f;
        float resizedScaleY = resizedFrame.height() / 140f;
        context.scale(resizedScaleX, resizedScaleY);

        //// motorsplaced Drawing
        RectF motorsplacedRect = CacheForKjwGauges.motorsplacedRect;
        // Right half, 140 units square. Stretch scales drawMotors' 100 frame by 1.4.
        motorsplacedRect.set(140f, 0f, 280f, 140f);
        context.save();
        context.clipRect(motorsplacedRect);
        context.translate(motorsplacedRect.left, motorsplacedRect.top);

        RectF motorsplacedTargetRect = CacheForKjwGauges.motorsplacedTargetRect;
        motorsplacedTargetRect.set(0f, 0f, motorsplacedRect.width(), motorsplacedRect.height());
        drawMotors(context, motorsplacedTargetRect, ResizingBehavior.Stretch, midTintColor, tintColor, backgroundColor, speed);
        context.restore();


        //// rotationplaced Drawing
        RectF rotationplacedRect = CacheForKjwGauges.rotationplacedRect;
        // A 105-unit square inset at (18, 17). drawRotation's 108 frame is scaled by 105 / 108 ≈
        // 0.972.
        rotationplacedRect.set(18f, 17f, 123f, 122f);
        context.save();
        context.clipRect(rotationplacedRect);
        context.translate(rotationplacedRect.left, rotationplacedRect.top);

        RectF rotationplacedTargetRect = CacheForKjwGauges.rotationplacedTargetRect;
        rotationplacedTargetRect.set(0f, 0f, rotationplacedRect.width(), rotationplacedRect.height());
        drawRotation(context, rotationplacedTargetRect, ResizingBehavior.Stretch, midTintColor, tintColor, backgroundColor, rotation);
        context.restore();

        context.restore();
    }

    private static void drawNumberDisplay(Canvas context, Context application, int strokeTintColor, int tintColor, float iotaSpeed, float max, String label) {
        // Convenience overload. The 130 by 50 default equals CacheForNumberDisplay.originalFrame.
        drawNumberDisplay(context, application, new RectF(0, 0, 130, 50), ResizingBehavior.AspectFit, strokeTintColor, tintColor, iotaSpeed, max, label);
    }

    /**
     * Shows magnitude as tens, ones and tenths digits followed by a dimmed "ft" unit, with a label
     * below. A small pie next to the label fills in proportion to magnitude / max. Each digit sits
     * in its own fixed box, so digits stay in place as the value changes.
     */
    private static void drawNumberDisplay(Canvas context, Context application, RectF targetFrame, ResizingBehavior resizing, int strokeTintColor, int tintColor, float magnitude, float max, String label) {
        final Stack<Matrix> currentTransformation = new Stack<>();
        currentTransformation.push(new Matrix());

        //// General Declarations
        Paint paint = CacheForNumberDisplay.paint;
        // Sweep source in degrees. A magnitude of 15 with a max of 30 gives -180, which produces a
        // half-disc pie below.
        float iotaSpeed = (magnitude / max) * -360f;
        // Every digit left of the ones place goes into one string: 12.34 gives "1", and 123.4
        // gives "12" in the same 26-unit box.
        String tens = String.valueOf(Math.round((float) Math.floor(magnitude / 10.0f)));
        // The first decimal digit: 10 × 12.34 = 123.4, % 10 = 3.4, and the floor gives "3".
        String tenths = String.valueOf(Math.round(((float) Math.floor(10.0f * magnitude % 10.0f))));
        // The ones digit, as floor(m) minus ten times floor(m / 10): 12.34 gives 12 - 10 = 2. A
        // magnitude of 0 yields "0" here and in the other two strings, so the display reads 00.0.
        String ones = String.valueOf(Math.round(((float) Math.floor(magnitude) - (float) (Math.floor(magnitude / 10.0f)) * 10.0f)));

        //// Resize to Target Frame
        context.save();
        RectF resizedFrame = CacheForNumberDisplay.resizedFrame;
        resizingBehaviorApply(resizing, CacheForNumberDisplay.originalFrame, targetFrame, resizedFrame);
        context.translate(resizedFrame.left, resizedFrame.top);
        float resizedScaleX = resizedFrame.width() / 130f;
        float resizedScaleY = resizedFrame.height() / 50f;
        context.scale(resizedScaleX, resizedScaleY);


        //// Group
        {
            // An offscreen layer composited at alpha (int)(0.502 × 255) = 128 dims the unit text.
            context.saveLayerAlpha(null, (int) (0.502f * 255), Canvas.ALL_SAVE_FLAG);


            //// Text Drawing
            RectF textRect = CacheForNumberDisplay.textRect;
            // The unit box runs from x = 95 to 130, right of the tenths box, which ends at 91.
            textRect.set(95f, 0f, 130f, 32f);
            TextPaint textTextPaint = CacheForNumberDisplay.textTextPaint;
            textTextPaint.reset();
            textTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            textTextPaint.setColor(Color.WHITE);
            // The font is fetched from resources on every call, for each text box.
            textTextPaint.setTypeface(ResourcesCompat.getFont(application, R.font.manifold));
            textTextPaint.setTextSize(26f);

            PaintCodeStaticLayout textStaticLayout = CacheForNumberDisplay.textStaticLayout;
            // Width is truncated to int: 35 here. The returned layout's height is used below to
            // place the text.
            StaticLayout textLayout = textStaticLayout.get((int) textRect.width(), Layout.Alignment.ALIGN_NORMAL, "ft", textTextPaint);

            context.save();
            context.clipRect(textRect);
            // Shifting by bottom minus layout height lines up the text's bottom with the box
            // bottom at y = 32, just as the digit boxes do.
            context.translate(textRect.left, textRect.bottom - textLayout.getHeight());
            textLayout.draw(context);
            context.restore();

            context.restore();
        }


        //// Label Drawing
        RectF labelRect = CacheForNumberDisplay.text2Rect;
        // A label strip 16 units tall below the digits.
        labelRect.set(1f, 31f, 107f, 47f);
        TextPaint labelTextPaint = CacheForNumberDisplay.text2TextPaint;
        labelTextPaint.reset();
        labelTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        labelTextPaint.setColor(tintColor);
        labelTextPaint.setTypeface(ResourcesCompat.getFont(application, R.font.manifold));
        labelTextPaint.setTextSize(14f);

        PaintCodeStaticLayout labelStaticLayout = CacheForNumberDisplay.text2StaticLayout;
        StaticLayout labelLayout = labelStaticLayout.get((int) labelRect.width(), Layout.Alignment.ALIGN_NORMAL, label, labelTextPaint);

        context.save();
        context.clipRect(labelRect);
        // Centres the layout vertically: the strip height minus the layout height, halved, is
        // added to the top at 31.
        context.translate(labelRect.left, labelRect.top + (labelRect.height() - labelLayout.getHeight()) / 2f);
        labelLayout.draw(context);
        context.restore();

        //// Oval 2 Drawing
        RectF oval2Rect = CacheForNumberDisplay.oval2Rect;
        // A 12-unit dot centred at (-11, 40), left of the frame's origin, in strokeTintColor. The
        // pie below is drawn over the same centre.
        oval2Rect.set(-17f, 34f, -5f, 46f);
        Path oval2Path = CacheForNumberDisplay.oval2Path;
        oval2Path.reset();
        oval2Path.addOval(oval2Rect, Path.Direction.CW);
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Style.FILL);
        paint.setColor(strokeTintColor);
        context.drawPath(oval2Path, paint);

        //// Oval Drawing
        context.save();
        // Rotating by -90 makes angle 0 of the arc point up, so the pie starts at the top.
        context.translate(-11f, 40f);
        currentTransformation.peek().postTranslate(-11f, 40f);
        context.rotate(-90f);
        currentTransformation.peek().postRotate(-90f);
        RectF ovalRect = CacheForNumberDisplay.ovalRect;
        ovalRect.set(-6f, -6f, 6f, 6f);
        Path ovalPath = CacheForNumberDisplay.ovalPath;
        ovalPath.reset();
        // For magnitude / max in 0..1, -iotaSpeed is ≥ 0 and the sweep is -iotaSpeed: 15 / 30
        // gives 180 degrees clockwise. A negative magnitude wraps: -6 / 30 gives iotaSpeed = 72,
        // so the sweep is 360 × ceil(0.2) - 72 = 288.
        ovalPath.addArc(ovalRect, 0f, (-iotaSpeed < 0f ? 360f * (float) Math.ceil(iotaSpeed / 360f) : 0f) - iotaSpeed);
        ovalPath.lineTo(ovalRect.centerX(), ovalRect.centerY());
        ovalPath.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Style.FILL);
        paint.setColor(tintColor);
        context.drawPath(ovalPath, paint);

        context.restore();



        //// Text 2 Drawing
        RectF text2Rect = CacheForNumberDisplay.text3Rect;
        // The tens box, 26 units wide from x = 0. The ones box follows at 26 to 52.
        text2Rect.set(0f, 0f, 26f, 32f);
        TextPaint text2TextPaint = CacheForNumberDisplay.text3TextPaint;
        text2TextPaint.reset();
        text2TextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        text2TextPaint.setColor(Color.WHITE);
        text2TextPaint.setTypeface(ResourcesCompat.getFont(application, R.font.manifold));
        text2TextPaint.setTextSize(26f);

        PaintCodeStaticLayout text2StaticLayout = CacheForNumberDisplay.text3StaticLayout;
        // Centre alignment keeps a single digit in the middle of its box. Wider strings such as
        // "12" spread out from that centre, inside the clip.
        StaticLayout text2Layout = text2StaticLayout.get((int) text2Rect.width(), Layout.Alignment.ALIGN_CENTER, tens, text2TextPaint);

        context.save();
        context.clipRect(text2Rect);
        context.translate(text2Rect.left, text2Rect.bottom - text2Layout.getHeight());
        text2Layout.draw(context);
        context.restore();



        //// Text 3 Drawing
        RectF text3Rect = CacheForNumberDisplay.text4Rect;
        text3Rect.set(26f, 0f, 52f, 32f);
        TextPaint text3TextPaint = CacheForNumberDisplay.text4TextPaint;
        text3TextPaint.reset();
        text3TextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        text3TextPaint.setColor(Color.WHITE);
        text3TextPaint.setTypeface(ResourcesCompat.getFont(application, R.font.manifold));
        text3TextPaint.setTextSize(26f);

        PaintCodeStaticLayout text3StaticLayout = CacheForNumberDisplay.text4StaticLayout;
        StaticLayout text3Layout = text3StaticLayout.get((int) text3Rect.width(), Layout.Alignment.ALIGN_CENTER, ones, text3TextPaint);

        context.save();
        context.clipRect(text3Rect);
        context.translate(text3Rect.left, text3Rect.bottom - text3Layout.getHeight());
        text3Layout.draw(context);
        context.restore();



        //// Text 4 Drawing
        RectF text4Rect = CacheForNumberDisplay.text5Rect;
        // A narrower 13-unit box for the decimal point, between the ones and tenths boxes.
        text4Rect.set(52, 0, 65, 32);
        TextPaint text4TextPaint = CacheForNumberDisplay.text5TextPaint;
        text4TextPaint.reset();
        text4TextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        text4TextPaint.setColor(Color.WHITE);
        text4TextPaint.setTypeface(ResourcesCompat.getFont(application, R.font.manifold));
        text4TextPaint.setTextSize(26f);

        PaintCodeStaticLayout text4StaticLayout = CacheForNumberDisplay.text5StaticLayout;
        StaticLayout text4Layout = text4StaticLayout.get((int) text4Rect.width(), Layout.Alignment.ALIGN_CENTER, ".", text4TextPaint);

        context.save();
        context.clipRect(text4Rect);
        context.translate(text4Rect.left, text4Rect.bottom - text4Layout.getHeight());
        text4Layout.draw(context);
        context.restore();

        //// Text 5 Drawing
        RectF text5Rect = CacheForNumberDisplay.text6Rect;
        // The tenths box from x = 65 to 91. The pieces therefore read tens, ones, ".", tenths,
        // then "ft".
        text5Rect.set(65f, 0f, 91f, 32f);
        TextPaint text5TextPaint = CacheForNumberDisplay.text6TextPaint;
        text5TextPaint.reset();
        text5TextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        text5TextPaint.setColor(Color.WHITE);
        text5TextPaint.setTypeface(ResourcesCompat.getFont(application, R.font.manifold));
        text5TextPaint.setTextSize(26f);

        PaintCodeStaticLayout text5StaticLayout = CacheForNumberDisplay.text6StaticLayout;
        StaticLayout text5Layout = text5StaticLayout.get((int) text5Rect.width(), Layout.Alignment.ALIGN_CENTER, tenths, text5TextPaint);

        context.save();
        context.clipRect(text5Rect);
        context.translate(text5Rect.left, text5Rect.bottom - text5Layout.getHeight());
        text5Layout.draw(context);
        context.restore();



        context.restore();
    }

    public static void drawKjwRaceGauges(Canvas context, Context application, int midTintColor, int tintColor, int backgroundColor, float iotaSpeed, float Time, float Calories) {
        // Convenience overload for the 280 by 140 layout.
        drawKjwRaceGauges(context, application, new RectF(0, 0, 280, 140), ResizingBehavior.AspectFit, midTintColor, tintColor, backgroundColor, iotaSpeed, Time, Calories);
    }

    /**
     * Combines the motor gauge on the right with a time readout at top left and a distance readout
     * at bottom left. The time readout counts down: Time is the elapsed amount, and the remaining
     * amount is what gets shown.
     */
    public static void drawKjwRaceGauges(Canvas context, Context application, RectF targetFrame, ResizingBehavior resizing, int midTintColor, int tintColor, int backgroundColor, float iotaSpeed, float Time, float Calories) {

        // The same constant serves as the clock's max and the distance readout's max. The distance
        // pie is full when Calories reaches 30.
        float gameTimeLimit = 30f;

        // Time 12 leaves 18. The clock then reads 0:18 with a pie of 18 / 30 of a turn, 216
        // degrees.
        float timeRemaining = gameTimeLimit - Time;

        //// Resize to Target Frame
        context.save();
        RectF resizedFrame = CacheForKjwRaceGauges.resizedFrame;
        resizingBehaviorApply(resizing, CacheForKjwRaceGauges.originalFrame, targetFrame, resizedFrame);
        context.translate(resizedFrame.left, resizedFrame.top);
        float resizedScaleX = resizedFrame.width() / 280f;
        float resizedScaleY = resizedFrame.height() / 140f;
        context.scale(resizedScaleX, resizedScaleY);

        //// motorsplaced Drawing
        RectF motorsplacedRect = CacheForKjwRaceGauges.motorsplacedRect;
        // Right half, 140 square. drawMotors' frame is scaled by 1.4 and iotaSpeed is passed as
        // its fraction of a turn.
        motorsplacedRect.set(140f, 0f, 280f, 140f);
        context.save();
        context.clipRect(motorsplacedRect);
        context.translate(motorsplacedRect.left, motorsplacedRect.top);

        RectF motorsplacedTargetRect = CacheForKjwRaceGauges.motorsplacedTargetRect;
        motorsplacedTargetRect.set(0f, 0f, motorsplacedRect.width(), motorsplacedRect.height());
        drawMotors(context, motorsplacedTargetRect, ResizingBehavior.Stretch, midTintColor, tintColor, backgroundColor, iotaSpeed);
        context.restore();


        //// symbol2 Drawing
        RectF symbol2Rect = CacheForKjwRaceGauges.symbol2Rect;
        // A 130 by 50 slot, the same size as the display's design frame, so Stretch scales by
        // exactly 1.
        symbol2Rect.set(0f, 80f, 130f, 130f);
        context.save();
        context.clipRect(symbol2Rect);
        context.translate(symbol2Rect.left, symbol2Rect.top);

        RectF symbol2TargetRect = CacheForKjwRaceGauges.symbol2TargetRect;
        symbol2TargetRect.set(0f, 0f, symbol2Rect.width(), symbol2Rect.height());
        // Calories is shown as the number under the DISTANCE label, against the 30 limit.
        drawNumberDisplay(context, application, symbol2TargetRect, ResizingBehavior.Stretch, midTintColor, tintColor, Calories, gameTimeLimit, "DISTANCE");
        context.restore();



        //// symbol3 Drawing
        RectF symbol3Rect = CacheForKjwRaceGauges.symbol3Rect;
        // Clock slot at the top, also 130 by 50, so it is drawn at scale 1.
        symbol3Rect.set(0f, 10f, 130f, 60f);
        context.save();
        context.clipRect(symbol3Rect);
        context.translate(symbol3Rect.left, symbol3Rect.top);

        RectF symbol3TargetRect = CacheForKjwRaceGauges.symbol3TargetRect;
        symbol3TargetRect.set(0f, 0f, symbol3Rect.width(), symbol3Rect.height());
        drawClockDisplay(context, application, symbol3TargetRect, ResizingBehavior.Stretch, midTintColor, tintColor, timeRemaining, gameTimeLimit, "TIME");
        context.restore();

        context.restore();
    }

    private static void drawClockDisplay(Canvas context, Context application, int strokeTintColor, int tintColor, float Time, float Max, String Label) {
        // Convenience overload. The 130 by 50 default equals CacheForClockDisplay.originalFrame.
        drawClockDisplay(context, application, new RectF(0, 0, 130, 50), ResizingBehavior.AspectFit, strokeTintColor, tintColor, Time, Max, Label);
    }

    /**
     * Shows a fixed leading "0", a colon, and two digit boxes holding the tens and ones of the
     * whole part of Time. Below sits a label with a small pie showing Time / Max. The readout
     * always has the shape "0:" plus two digits.
     */
    private static void drawClockDisplay(Canvas context, Context application, RectF targetFrame, ResizingBehavior resizing, int strokeTintColor, int tintColor, float Time, float Max, String Label) {
        final Stack<Matrix> currentTransformation = new Stack<>();
        currentTransformation.push(new Matrix());

        //// General Declarations
        Paint paint = CacheForClockDisplay.paint;
        // Same sign convention as drawNumberDisplay: Time 18 with Max 30 gives -216, which the
        // sweep below turns into 216 degrees.
        float iotaTime = (Time / Max) * -360f;
        // The ones digit of whole Time. 18.7 gives 18 - 10 = "8". Any Time at or below 0, or above
        // Max, shows "0".
        String Seconds = (Time <= 0) ? "0" :
                (Time > Max) ?
                        "0" :
                        String.valueOf(Math.round(((float) Math.floor(Time)) - (float) (Math.floor(Time / 10.0f)) * 10.0f));
        // The tens digit of whole Time. Below 10 it is "0". Above Max it shows Max's tens digit:
        // with Max 30 that is "3", so a Time over the limit reads 0:30. Time exactly 30 also reads
        // 0:30.
        String Minutes = (Time < 10) ? "0" :
                (Time > Max) ?
                        String.valueOf(Math.round(((float) Math.floor(Max / 10.0f)))) :
                String.valueOf(Math.round(((float) Math.floor(Time / 10.0f))));

        //// Resize to Target Frame
        context.save();
        RectF resizedFrame = CacheForClockDisplay.resizedFrame;
        resizingBehaviorApply(resizing, CacheForClockDisplay.originalFrame, targetFrame, resizedFrame);
        context.translate(resizedFrame.left, resizedFrame.top);
        float resizedScaleX = resizedFrame.width() / 130f;
        float resizedScaleY = resizedFrame.height() / 50f;
        context.scale(resizedScaleX, resizedScaleY);

        //// Label Drawing
        RectF labelRect = CacheForClockDisplay.text2Rect;
        // The label strip sits at the same place as in drawNumberDisplay, so the two readouts line
        // up when stacked.
        labelRect.set(1f, 31f, 107f, 47f);
        TextPaint labelTextPaint = CacheForClockDisplay.text2TextPaint;
        labelTextPaint.reset();
        labelTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        labelTextPaint.setColor(tintColor);
        labelTextPaint.setTypeface(ResourcesCompat.getFont(application, R.font.manifold));
        labelTextPaint.setTextSize(14);

        PaintCodeStaticLayout labelStaticLayout = CacheForClockDisplay.text2StaticLayout;
        StaticLayout labelLayout = labelStaticLayout.get((int) labelRect.width(), Layout.Alignment.ALIGN_NORMAL, Label, labelTextPaint);

        context.save();
        context.clipRect(labelRect);
        context.translate(labelRect.left, labelRect.top + (labelRect.height() - labelLayout.getHeight()) / 2);
        labelLayout.draw(context);
        context.restore();



        //// Oval 2 Drawing
        RectF oval2Rect = CacheForClockDisplay.oval2Rect;
        // The dot sits left of the frame's origin, centred at (-11, 40), matching
        // drawNumberDisplay.
        oval2Rect.set(-17f, 34f, -5f, 46f);
        Path oval2Path = CacheForClockDisplay.oval2Path;
        oval2Path.reset();
        oval2Path.addOval(oval2Rect, Path.Direction.CW);
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Style.FILL);
        paint.setColor(strokeTintColor);
        context.drawPath(oval2Path, paint);

        //// Oval Drawing
        context.save();
        context.translate(-11f, 40f);
        currentTransformation.peek().postTranslate(-11f, 40f);
        context.rotate(-90f);
        currentTransformation.peek().postRotate(-90f);
        RectF ovalRect = CacheForClockDisplay.ovalRect;
        ovalRect.set(-6f, -6f, 6f, 6f);
        Path ovalPath = CacheForClockDisplay.ovalPath;
        ovalPath.reset();
        // Starts at the top after the -90 rotation. For 0 ≤ Time ≤ Max the sweep is -iotaTime,
        // from 0 to 360 degrees clockwise, and at Time = Max the pie is a full disc.
        ovalPath.addArc(ovalRect, 0f, (-iotaTime < 0f ? 360f * (float) Math.ceil(iotaTime / 360f) : 0f) - iotaTime);
        ovalPath.lineTo(ovalRect.centerX(), ovalRect.centerY());
        ovalPath.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Style.FILL);
        paint.setColor(tintColor);
        context.drawPath(ovalPath, paint);

        context.restore();



        //// Text Time 2 Drawing
        RectF textTime2Rect = CacheForClockDisplay.textTime2Rect;
        textTime2Rect.set(0f, 0f, 26f, 32f);
        TextPaint textTime2TextPaint = CacheForClockDisplay.textTime2TextPaint;
        textTime2TextPaint.reset();
        textTime2TextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textTime2TextPaint.setColor(Color.WHITE);
        textTime2TextPaint.setTypeface(ResourcesCompat.getFont(application, R.font.manifold));
        textTime2TextPaint.setTextSize(26f);

        PaintCodeStaticLayout textTime2StaticLayout = CacheForClockDisplay.textTime2StaticLayout;
        // This box always shows "0"; nothing in this method changes it.
        StaticLayout textTime2Layout = textTime2StaticLayout.get((int) textTime2Rect.width(), Layout.Alignment.ALIGN_CENTER, "0", textTime2TextPaint);

        context.save();
        context.clipRect(textTime2Rect);
        context.translate(textTime2Rect.left, textTime2Rect.bottom - textTime2Layout.getHeight());
        textTime2Layout.draw(context);
        context.restore();



        //// Text Time 3 Drawing
        RectF textTime3Rect = CacheForClockDisplay.textTime3Rect;
        textTime3Rect.set(26f, 0f, 39f, 32f);
        TextPaint textTime3TextPaint = CacheForClockDisplay.textTime3TextPaint;
        textTime3TextPaint.reset();
        textTime3TextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textTime3TextPaint.setColor(Color.WHITE);
        textTime3TextPaint.setTypeface(ResourcesCompat.getFont(application, R.font.manifold));
        textTime3TextPaint.setTextSize(26f);

        PaintCodeStaticLayout textTime3StaticLayout = CacheForClockDisplay.textTime3StaticLayout;
        // The colon gets a 13-unit box, the same as the decimal point in drawNumberDisplay.
        StaticLayout textTime3Layout = textTime3StaticLayout.get((int) textTime3Rect.width(), Layout.Alignment.ALIGN_CENTER, ":", textTime3TextPaint);

        context.save();
        context.clipRect(textTime3Rect);
        context.translate(textTime3Rect.left, textTime3Rect.bottom - textTime3Layout.getHeight());
        textTime3Layout.draw(context);
        context.restore();



        //// Text Time 4 Drawing
        RectF textTime4Rect = CacheForClockDisplay.textTime4Rect;
        textTime4Rect.set(39f, 0f, 65f, 32f);
        TextPaint textTime4TextPaint = CacheForClockDisplay.textTime4TextPaint;
        textTime4TextPaint.reset();
        textTime4TextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textTime4TextPaint.setColor(Color.WHITE);
        textTime4TextPaint.setTypeface(ResourcesCompat.getFont(application, R.font.manifold));
        textTime4TextPaint.setTextSize(26f);

        PaintCodeStaticLayout textTime4StaticLayout = CacheForClockDisplay.textTime4StaticLayout;
        // The box from x = 39 to 65 holds the tens-of-Time digit computed above.
        StaticLayout textTime4Layout = textTime4StaticLayout.get((int) textTime4Rect.width(), Layout.Alignment.ALIGN_CENTER, Minutes, textTime4TextPaint);

        context.save();
        context.clipRect(textTime4Rect);
        context.translate(textTime4Rect.left, textTime4Rect.bottom - textTime4Layout.getHeight());
        textTime4Layout.draw(context);
        context.restore();



        //// Text Time 5 Drawing
        RectF textTime5Rect = CacheForClockDisplay.textTime5Rect;
        textTime5Rect.set(65f, 0f, 91f, 32f);
        TextPaint textTime5TextPaint = CacheForClockDisplay.textTime5TextPaint;
        textTime5TextPaint.reset();
        textTime5TextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textTime5TextPaint.setColor(Color.WHITE);
        textTime5TextPaint.setTypeface(ResourcesCompat.getFont(application, R.font.manifold));
        textTime5TextPaint.setTextSize(26f);

        PaintCodeStaticLayout textTime5StaticLayout = CacheForClockDisplay.textTime5StaticLayout;
        // The box from x = 65 to 91 holds the ones digit. Together the boxes read 0:18 for Time
        // 18.
        StaticLayout textTime5Layout = textTime5StaticLayout.get((int) textTime5Rect.width(), Layout.Alignment.ALIGN_CENTER, Seconds, textTime5TextPaint);

        context.save();
        context.clipRect(textTime5Rect);
        context.translate(textTime5Rect.left, textTime5Rect.bottom - textTime5Layout.getHeight());
        textTime5Layout.draw(context);
        context.restore();

        context.restore();
    }

    private static void drawNoise(Canvas context, Context application, int midTintColor, int tintColor, int backgroundColor, float iotanoise, float maxnoise) {
        // Convenience overload. The 100 by 100 default equals CacheForNoise.originalFrame.
        drawNoise(context, application, new RectF(0, 0, 100, 100), ResizingBehavior.AspectFit, midTintColor, tintColor, backgroundColor, iotanoise, maxnoise);
    }

    /**
     * Draws a half-dial meter. A needle swings clockwise across the top half as iotanoise /
     * maxnoise goes from 0 to 1. A solid wedge marks the span for ratios of 0.6 and above, and a
     * half-opacity wedge marks the span below that. The "NOISE" label is always drawn, while
     * "DANGER!" appears only when the ratio is at least 0.6.
     */
    private static void drawNoise(Canvas context, Context application, RectF targetFrame, ResizingBehavior resizing, int midTintColor, int tintColor, int backgroundColor, float iotanoise, float maxnoise) {
        final Stack<Matrix> currentTransformation = new Stack<>();
        currentTransformation.push(new Matrix());

        //// General Declarations
        Paint paint = CacheForNoise.paint;
        // This acts as an on/off switch used later as layer alpha. A ratio of 0.59 gives 0, which
        // hides the warning; 0.6 and above gives 1, which shows it. The raw ratio is used here, so
        // values above 1 still count as danger.
        float dangerIndicator = ((iotanoise / maxnoise) < 0.6f) ? 0f : 1f;
        // Clamping keeps the needle within the half dial: a ratio of 1.4 draws as 1, and a
        // negative ratio draws as 0.
        float clampednoise = max(0.0f, min((iotanoise / maxnoise), 1.0f));
        // Converts the ratio to degrees: 0.5 gives -90.
        float edge = -180f * clampednoise;

        //// Resize to Target Frame
        context.save();
        RectF resizedFrame = CacheForNoise.resizedFrame;
        resizingBehaviorApply(resizing, CacheForNoise.originalFrame, targetFrame, resizedFrame);
        context.translate(resizedFrame.left, resizedFrame.top);
        float resizedScaleX = resizedFrame.width() / 100f;
        float resizedScaleY = resizedFrame.height() / 100f;
        context.scale(resizedScaleX, resizedScaleY);

        //// Outline2 Drawing
        RectF outline2Rect = CacheForNoise.motorBG2Rect;
        // Background disc of radius 49. Its path is reused for the outline stroke.
        outline2Rect.set(1f, 1f, 99f, 99f);
        Path outline2Path = CacheForNoise.motorBG2Path;
        outline2Path.reset();
        outline2Path.addOval(outline2Rect, Path.Direction.CW);
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Style.FILL);
        paint.setColor(backgroundColor);
        context.drawPath(outline2Path, paint);


        //// Oval 2 Drawing
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(2.14f);
        paint.setStrokeMiter(10);
        context.save();
        paint.setStyle(Style.STROKE);
        paint.setColor(midTintColor);
        context.drawPath(outline2Path, paint);

        context.restore();



        //// Oval Drawing
        RectF ovalRect = CacheForNoise.motorBG3Rect;
        // The wedge spans from -72 to 0 degrees on an inner radius of 43. The sweep is 360 ×
        // ceil(0.8) - 288 = 72. A needle at ratio r points at -180 + 180r, so r = 0.6 lands
        // exactly on -72, and the wedge covers the same ratios that set dangerIndicator.
        ovalRect.set(7f, 7f, 93f, 93f);
        Path ovalPath = CacheForNoise.motorBG3Path;
        ovalPath.reset();
        ovalPath.addArc(ovalRect, -72f, 360f * (float) Math.ceil(0.8f) - 288f);
        ovalPath.lineTo(ovalRect.centerX(), ovalRect.centerY());
        ovalPath.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Style.FILL);
        paint.setColor(midTintColor);
        context.drawPath(ovalPath, paint);



        //// Outline3 Drawing
        context.saveLayerAlpha(null, (int) (0.502f * 255), Canvas.ALL_SAVE_FLAG);
        RectF outline3Rect = CacheForNoise.motorBGRect;
        outline3Rect.set(7f, 7f, 93f, 93f);
        Path outline3Path = CacheForNoise.motorBGPath;
        outline3Path.reset();
        // From -180 degrees, pointing left, the wedge sweeps 108 degrees to -72. It meets the
        // solid wedge there, so together they fill the upper half.
        outline3Path.addArc(outline3Rect, -180f, 108f);
        outline3Path.lineTo(outline3Rect.centerX(), outline3Rect.centerY());
        outline3Path.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Style.FILL);
        paint.setColor(midTintColor);
        context.drawPath(outline3Path, paint);

        context.restore();



        //// Icon Drawing
        context.save();
        context.translate(50f, 50f);
        currentTransformation.peek().postTranslate(50f, 50f);
        // The net rotation is 180 × clampednoise - 90 degrees. At 0 the upward needle is turned to
        // point left; at 0.5 it stays up; at 1 it points right.
        context.rotate(-(90f + edge));
        currentTransformation.peek().postRotate(-(90f + edge));
        RectF bezierRect = CacheForNoise.bezierRect;
        // The needle's local bounds: a hub of radius 5 at the origin, which sits at the dial
        // centre after the translate, and a 4-unit-wide shaft reaching to y = -40.
        bezierRect.set(-5f, -40f, 5f, 5f);
        Path bezierPath = CacheForNoise.bezierPath;
        bezierPath.reset();
        bezierPath.moveTo(1.85f, -38.77f);
        bezierPath.cubicTo(2.0f, -38.3f, 2.0f, -37.86f, 2.0f, -36.98f);
        bezierPath.cubicTo(2.0f, -36.98f, 2.0f, -11.19f, 2.0f, -4.58f);
        bezierPath.cubicTo(3.77f, -3.81f, 5.0f, -2.05f, 5.0f, 0.0f);
        bezierPath.cubicTo(5.0f, 2.76f, 2.76f, 5.0f, 0.0f, 5.0f);
        bezierPath.cubicTo(-2.76f, 5.0f, -5.0f, 2.76f, -5.0f, 0.0f);
        bezierPath.cubicTo(-5.0f, -2.05f, -3.77f, -3.81f, -2.0f, -4.58f);
        bezierPath.cubicTo(-2.0f, -37.87f, -2.0f, -38.31f, -1.87f, -38.7f);
        bezierPath.cubicTo(-1.58f, -39.51f, -0.88f, -40.0f, -0.1f, -40.0f);
        bezierPath.lineTo(0.1f, -40.0f);
        bezierPath.cubicTo(0.88f, -40.0f, 1.58f, -39.51f, 1.85f, -38.77f);
        bezierPath.close();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Style.FILL);
        paint.setColor(tintColor);
        context.drawPath(bezierPath, paint);

        // After the fill, the same path is stroked 1 unit wide in backgroundColor, which separates
        // the needle's edge from the wedges beneath it.
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1);
        paint.setStrokeMiter(10);
        context.save();
        paint.setStyle(Style.STROKE);
        paint.setColor(backgroundColor);
        context.drawPath(bezierPath, paint);

        context.restore();

        // Pops the needle's translate and rotation so the text below is placed in plain design
        // coordinates.
        context.restore();
        // Alpha is 255 × dangerIndicator, so either 0 or 255. At 0 the layer and everything drawn
        // in it are composited fully transparent, which hides the warning without a branch.
        context.saveLayerAlpha(null, (int) (255 * (dangerIndicator)), Canvas.ALL_SAVE_FLAG);


        //// Danger Drawing
        // Below the NOISE label, inside the 100x100 frame that callers clip the meter to.
        RectF textRect = CacheForNoise.textRect;
        textRect.set(0f, 83f, 100, 100f);
        TextPaint textTextPaint = CacheForNoise.textTextPaint;
        textTextPaint.reset();
        textTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textTextPaint.setColor(Color.WHITE);
        textTextPaint.setTypeface(ResourcesCompat.getFont(application, R.font.manifold));
        textTextPaint.setTextSize(12);

        PaintCodeStaticLayout textStaticLayout = CacheForNoise.textStaticLayout;
        // A single centred line in 12-unit text across the full 100-unit width.
        StaticLayout textLayout = textStaticLayout.get((int) textRect.width(), Layout.Alignment.ALIGN_CENTER, "DANGER!", textTextPaint);

        context.save();
        context.clipRect(textRect);
        context.translate(textRect.left, textRect.top + (textRect.height() - textLayout.getHeight()) / 2);
        textLayout.draw(context);
        context.restore();

        context.restore();


        //// Chirp Drawing
        RectF textChirp = CacheForNoise.text2Rect;
        // A 70 by 21.5 box centred horizontally, below the dial's centre.
        textChirp.set(15f, 61f, 85f, 82.5f);
        TextPaint textChirpTextPaint = CacheForNoise.text2TextPaint;
        textChirpTextPaint.reset();
        textChirpTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textChirpTextPaint.setColor(tintColor);
        textChirpTextPaint.setTypeface(ResourcesCompat.getFont(application, R.font.manifold));
        textChirpTextPaint.setTextSize(11);

        PaintCodeStaticLayout textChirpStaticLayout = CacheForNoise.text2StaticLayout;
        StaticLayout textChirpLayout = textChirpStaticLayout.get((int) textChirp.width(), Layout.Alignment.ALIGN_CENTER, "NOISE", textChirpTextPaint);

        context.save();
        context.clipRect(textChirp);
        context.translate(textChirp.left, textChirp.top + (textChirp.height() - textChirpLayout.getHeight()) / 2);
        textChirpLayout.draw(context);
        context.restore();

        // Pops the resize save; the danger layer and every other save have already been restored.
        context.restore();
    }

    public static void drawKjwSneakGauges(Canvas context, Context application, int midTintColor, int tintColor, int backgroundColor, float Time, float Calories, float noise) {
        // Convenience overload for the 280 by 140 layout.
        drawKjwSneakGauges(context, application, new RectF(0, 0, 280, 140), ResizingBehavior.AspectFit, midTintColor, tintColor, backgroundColor, Time, Calories, noise);
    }

    /**
     * Uses the same left column as drawKjwRaceGauges, with a time countdown on top and distance
     * below. The right half shows the noise meter in place of the motor ring. The noise value is
     * measured against a fixed maximum of 10.
     */
    public static void drawKjwSneakGauges(Canvas context, Context application, RectF targetFrame, ResizingBehavior resizing, int midTintColor, int tintColor, int backgroundColor, float Time, float Calories, float noise) {

        float gameTimeLimit = 30f;

        float timeRemaining = gameTimeLimit - Time;

        //// Resize to Target Frame
        context.save();
        RectF resizedFrame = CacheForKjwSneakGauges.resizedFrame;
        resizingBehaviorApply(resizing, CacheForKjwSneakGauges.originalFrame, targetFrame, resizedFrame);
        context.translate(resizedFrame.left, resizedFrame.top);
        float resizedScaleX = resizedFrame.width() / 280f;
        float resizedScaleY = resizedFrame.height() / 140f;
        context.scale(resizedScaleX, resizedScaleY);

        //// symbol2 Drawing
        RectF symbol2Rect = CacheForKjwSneakGauges.symbol2Rect;
        symbol2Rect.set(0f, 80f, 130f, 130f);
        context.save();
        context.clipRect(symbol2Rect);
        context.translate(symbol2Rect.left, symbol2Rect.top);

        RectF symbol2TargetRect = CacheForKjwSneakGauges.symbol2TargetRect;
        symbol2TargetRect.set(0f, 0f, symbol2Rect.width(), symbol2Rect.height());
        // Calories is shown against the 30 limit, as in the race layout.
        drawNumberDisplay(context, application, symbol2TargetRect, ResizingBehavior.Stretch, midTintColor, tintColor, Calories, gameTimeLimit, "DISTANCE");
        context.restore();



        //// symbol3 Drawing
        RectF symbol3Rect = CacheForKjwSneakGauges.symbol3Rect;
        symbol3Rect.set(0f, 10f, 130f, 60f);
        context.save();
        context.clipRect(symbol3Rect);
        context.translate(symbol3Rect.left, symbol3Rect.top);

        RectF symbol3TargetRect = CacheForKjwSneakGauges.symbol3TargetRect;
        symbol3TargetRect.set(0f, 0f, symbol3Rect.width(), symbol3Rect.height());
        // The clock receives the remaining time, 30 - Time.
        drawClockDisplay(context, application, symbol3TargetRect, ResizingBehavior.Stretch, midTintColor, tintColor, timeRemaining, gameTimeLimit, "TIME");
        context.restore();



        //// symbol Drawing
        RectF symbolRect = CacheForKjwSneakGauges.symbolRect;
        // Right half, 140 square. drawNoise's 100 frame is scaled by 1.4.
        symbolRect.set(140f, 0f, 280f, 140f);
        context.save();
        context.clipRect(symbolRect);
        context.translate(symbolRect.left, symbolRect.top);

        RectF symbolTargetRect = CacheForKjwSneakGauges.symbolTargetRect;
        symbolTargetRect.set(0f, 0f, symbolRect.width(), symbolRect.height());
        // With maxnoise fixed at 10, a noise value of 6 reaches the 0.6 danger ratio and 10 or
        // more pins the needle to the right.
        drawNoise(context, application, symbolTargetRect, ResizingBehavior.Stretch, midTintColor, tintColor, backgroundColor, noise, 10.0f);
        context.restore();

        context.restore();
    }

    /**
     * Writes into result the rectangle where a drawing designed for rect should go inside target;
     * the inputs are not changed. Stretch returns the target as is. The other modes keep rect's
     * aspect ratio and centre the scaled rect on target. The draw methods then derive their
     * translate and scale from result.
     */
    public static void resizingBehaviorApply(ResizingBehavior behavior, RectF rect, RectF target, RectF result) {
        // Returns rect itself when target is null or already equal to it. This is what makes the
        // convenience overloads draw at scale 1: their default frame always equals originalFrame.
        if (rect.equals(target) || target == null) {
            result.set(rect);
            return;
        }

        // Fills the target exactly, even if that distorts the aspect ratio. Every nested gauge
        // call uses this mode, so each gauge fills the slot its layout gives it.
        if (behavior == ResizingBehavior.Stretch) {
            result.set(target);
            return;
        }

        // The ratios are absolute values, so a target with reversed edges still yields positive
        // scales.
        float xRatio = abs(target.width() / rect.width());
        float yRatio = abs(target.height() / rect.height());
        float scale = 0f;

        switch (behavior) {
            case AspectFit:
                // AspectFit picks the smaller ratio so the whole drawing fits. For a 280 by 130
                // design in a 560 by 200 target the ratios are 2 and 1.538, so the scale is 1.538.
                scale = min(xRatio, yRatio);
                break;
            case AspectFill:
                // AspectFill picks the larger ratio so the drawing covers the target and may
                // overflow it. In the same example the scale is 2, giving 560 by 260.
                scale = max(xRatio, yRatio);
                break;
            case Center:
                // Center keeps the design size and only moves it to the target's centre.
                scale = 1f;
                break;
            default:
                break;
        }

        // Continuing the AspectFit example: 430.8 by 200, centred on (280, 100), gives left 64.6
        // and top 0. AspectFill's 560 by 260 gives top -30, reaching past the target.
        float newWidth = abs(rect.width() * scale);
        float newHeight = abs(rect.height() * scale);
        result.set(
                target.centerX()-newWidth / 2, target.centerY()-newHeight / 2,
                target.centerX()+newWidth / 2, target.centerY()+newHeight / 2
        );
    }

    //// Resizing Behavior
    public enum ResizingBehavior {
        /**
         * Scales uniformly until the first edge meets the target; the whole drawing stays visible.
         */
        AspectFit,
        /**
         * Scales uniformly until the target is fully covered; parts of the drawing may fall
         * outside it.
         */
        AspectFill,
        /**
         * Scales each axis separately to match the target exactly.
         */
        Stretch,
        /**
         * Keeps the drawing's original size, centred in the target.
         */
        Center
    }

    /**
     * Reusable objects for drawNoise. motorBG2 holds the background disc and its outline, motorBG3
     * the solid wedge, motorBG the half-opacity wedge, text the "DANGER!" line, and text2 the
     * "NOISE" label.
     */
    private static class CacheForNoise {
        private static Paint paint = new Paint();
        /**
         * Must stay equal to the 100-unit default frame and to the scale divisors in drawNoise, or
         * the default overload would no longer draw 1:1.
         */
        private static RectF originalFrame = new RectF(0, 0, 100, 100);
        private static RectF resizedFrame = new RectF();
        private static RectF motorBG2Rect = new RectF();
        private static Path motorBG2Path = new Path();
        private static RectF motorBG3Rect = new RectF();
        private static Path motorBG3Path = new Path();
        private static RectF motorBGRect = new RectF();
        private static Path motorBGPath = new Path();
        private static RectF bezierRect = new RectF();
        private static Path bezierPath = new Path();
        private static RectF textRect = new RectF();
        private static TextPaint textTextPaint = new TextPaint();
        private static PaintCodeStaticLayout textStaticLayout = new PaintCodeStaticLayout();
        private static RectF text2Rect = new RectF();
        private static TextPaint text2TextPaint = new TextPaint();
        private static PaintCodeStaticLayout text2StaticLayout = new PaintCodeStaticLayout();
    }

    /**
     * Only rectangles are cached here, because the sneak layout delegates all of its painting to
     * the nested gauges.
     */
    private static class CacheForKjwSneakGauges {
        private static RectF originalFrame = new RectF(0, 0, 280, 140);
        private static RectF resizedFrame = new RectF();
        private static RectF symbol2Rect = new RectF();
        private static RectF symbol2TargetRect = new RectF();
        private static RectF symbol3Rect = new RectF();
        private static RectF symbol3TargetRect = new RectF();
        private static RectF symbolRect = new RectF();
        private static RectF symbolTargetRect = new RectF();
    }

    /**
     * In drawClockDisplay, text2 holds the label and textTime2 through textTime5 hold the "0", the
     * colon, the tens digit and the ones digit, in that order.
     */
    private static class CacheForClockDisplay {
        private static Paint paint = new Paint();
        private static RectF originalFrame = new RectF(0, 0, 130, 50);
        private static RectF resizedFrame = new RectF();
        private static RectF text2Rect = new RectF();
        private static TextPaint text2TextPaint = new TextPaint();
        private static PaintCodeStaticLayout text2StaticLayout = new PaintCodeStaticLayout();
        private static RectF oval2Rect = new RectF();
        private static Path oval2Path = new Path();
        private static RectF ovalRect = new RectF();
        private static Path ovalPath = new Path();
        private static RectF textTime2Rect = new RectF();
        private static TextPaint textTime2TextPaint = new TextPaint();
        private static PaintCodeStaticLayout textTime2StaticLayout = new PaintCodeStaticLayout();
        private static RectF textTime3Rect = new RectF();
        private static TextPaint textTime3TextPaint = new TextPaint();
        private static PaintCodeStaticLayout textTime3StaticLayout = new PaintCodeStaticLayout();
        private static RectF textTime4Rect = new RectF();
        private static TextPaint textTime4TextPaint = new TextPaint();
        private static PaintCodeStaticLayout textTime4StaticLayout = new PaintCodeStaticLayout();
        private static RectF textTime5Rect = new RectF();
        private static TextPaint textTime5TextPaint = new TextPaint();
        private static PaintCodeStaticLayout textTime5StaticLayout = new PaintCodeStaticLayout();
    }

    /**
     * Slot rectangles for the race layout. Each slot has one rect in layout coordinates and one
     * target rect at the slot's own origin.
     */
    private static class CacheForKjwRaceGauges {
        private static RectF originalFrame = new RectF(0, 0, 280, 140);
        private static RectF resizedFrame = new RectF();
        private static RectF motorsplacedRect = new RectF();
        private static RectF motorsplacedTargetRect = new RectF();
        private static RectF symbol2Rect = new RectF();
        private static RectF symbol2TargetRect = new RectF();
        private static RectF symbol3Rect = new RectF();
        private static RectF symbol3TargetRect = new RectF();
    }

    /**
     * In drawNumberDisplay, text holds "ft", text2 the label, text3 the tens, text4 the ones,
     * text5 the decimal point and text6 the tenths.
     */
    private static class CacheForNumberDisplay {
        private static Paint paint = new Paint();
        private static RectF originalFrame = new RectF(0, 0, 130, 50);
        private static RectF resizedFrame = new RectF();
        private static RectF textRect = new RectF();
        private static TextPaint textTextPaint = new TextPaint();
        private static PaintCodeStaticLayout textStaticLayout = new PaintCodeStaticLayout();
        private static RectF text2Rect = new RectF();
        private static TextPaint text2TextPaint = new TextPaint();
        private static PaintCodeStaticLayout text2StaticLayout = new PaintCodeStaticLayout();
        private static RectF oval2Rect = new RectF();
        private static Path oval2Path = new Path();
        private static RectF ovalRect = new RectF();
        private static Path ovalPath = new Path();
        private static RectF text3Rect = new RectF();
        private static TextPaint text3TextPaint = new TextPaint();
        private static PaintCodeStaticLayout text3StaticLayout = new PaintCodeStaticLayout();
        private static RectF text4Rect = new RectF();
        private static TextPaint text4TextPaint = new TextPaint();
        private static PaintCodeStaticLayout text4StaticLayout = new PaintCodeStaticLayout();
        private static RectF text5Rect = new RectF();
        private static TextPaint text5TextPaint = new TextPaint();
        private static PaintCodeStaticLayout text5StaticLayout = new PaintCodeStaticLayout();
        private static RectF text6Rect = new RectF();
        private static TextPaint text6TextPaint = new TextPaint();
        private static PaintCodeStaticLayout text6StaticLayout = new PaintCodeStaticLayout();
    }

    /**
     * Slot rectangles for the 280 by 140 layout with a motor gauge and a heading dial.
     */
    private static class CacheForKjwGauges {
        private static RectF originalFrame = new RectF(0, 0, 280, 140);
        private static RectF resizedFrame = new RectF();
        private static RectF motorsplacedRect = new RectF();
        private static RectF motorsplacedTargetRect = new RectF();
        private static RectF rotationplacedRect = new RectF();
        private static RectF rotationplacedTargetRect = new RectF();
    }

    /**
     * bezier3 holds the circle mask with the heart-shaped hole, bezier holds the heart outline,
     * and oval2 holds the shield arc.
     */
    private static class CacheForHealth {
        private static Paint paint = new Paint();
        private static RectF originalFrame = new RectF(0, 0, 100, 100);
        private static RectF resizedFrame = new RectF();
        private static RectF ovalRect = new RectF();
        private static Path ovalPath = new Path();
        private static RectF symbolRect = new RectF();
        private static RectF symbolTargetRect = new RectF();
        private static RectF bezier3Rect = new RectF();
        private static Path bezier3Path = new Path();
        private static RectF bezierRect = new RectF();
        private static Path bezierPath = new Path();
        private static RectF oval2Rect = new RectF();
        private static Path oval2Path = new Path();
    }

    /**
     * ovalRect and ovalPath hold the inner radius-36 disc, and motorBG2 holds the outline ring.
     * The bezier entries hold the icon shapes in the order drawMotors paints them.
     */
    private static class CacheForMotors {
        private static Paint paint = new Paint();
        private static RectF originalFrame = new RectF(0, 0, 100, 100);
        private static RectF resizedFrame = new RectF();
        private static RectF motorBGRect = new RectF();
        private static Path motorBGPath = new Path();
        private static RectF oval3Rect = new RectF();
        private static Path oval3Path = new Path();
        private static RectF ovalRect = new RectF();
        private static Path ovalPath = new Path();
        private static RectF motorBG2Rect = new RectF();
        private static Path motorBG2Path = new Path();
        private static RectF bezierRect = new RectF();
        private static Path bezierPath = new Path();
        private static RectF bezier23Rect = new RectF();
        private static Path bezier23Path = new Path();
        private static RectF bezier24Rect = new RectF();
        private static Path bezier24Path = new Path();
        private static RectF bezier40Rect = new RectF();
        private static Path bezier40Path = new Path();
        private static RectF bezier41Rect = new RectF();
        private static Path bezier41Path = new Path();
        private static RectF bezier3Rect = new RectF();
        private static Path bezier3Path = new Path();
    }

    /**
     * Slot rectangles and the battery border path for the 280 by 130 layout. drawK2Gauges is the
     * only method that reads this class.
     */
    private static class CacheForK2Gauges {
        private static Paint paint = new Paint();
        private static RectF originalFrame = new RectF(0, 0, 280, 130);
        private static RectF resizedFrame = new RectF();
        private static RectF rotationplacedRect = new RectF();
        private static RectF rotationplacedTargetRect = new RectF();
        private static RectF healthplacedRect = new RectF();
        private static RectF healthplacedTargetRect = new RectF();
        private static RectF motorsplacedRect = new RectF();
        private static RectF motorsplacedTargetRect = new RectF();
        private static RectF batteryborderRect = new RectF();
        private static Path batteryborderPath = new Path();
        private static RectF symbol3Rect = new RectF();
        private static RectF symbol3TargetRect = new RectF();
    }

    /**
     * Shared by both callers of drawBattery, drawK2Gauges and drawHealth. Each call resets and
     * refills every entry before using it.
     */
    private static class CacheForBattery {
        private static Paint paint = new Paint();
        private static RectF originalFrame = new RectF(0, 0, 71, 30);
        private static RectF resizedFrame = new RectF();
        private static RectF rectangleRect = new RectF();
        private static Path rectanglePath = new Path();
    }

    /**
     * The rectangle entries hold the four tick marks: top, bottom, right and left, in the order
     * drawRotation draws them.
     */
    private static class CacheForRotation {
        private static Paint paint = new Paint();
        private static RectF originalFrame = new RectF(0, 0, 108, 108);
        private static RectF resizedFrame = new RectF();
        private static RectF ovalRect = new RectF();
        private static Path ovalPath = new Path();
        private static RectF bezierRect = new RectF();
        private static Path bezierPath = new Path();
        private static RectF rectangleRect = new RectF();
        private static Path rectanglePath = new Path();
        private static RectF rectangle2Rect = new RectF();
        private static Path rectangle2Path = new Path();
        private static RectF rectangle3Rect = new RectF();
        private static Path rectangle3Path = new Path();
        private static RectF rectangle4Rect = new RectF();
        private static Path rectangle4Path = new Path();
    }
}
