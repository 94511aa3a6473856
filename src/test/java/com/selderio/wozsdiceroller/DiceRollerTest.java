/*
 * Robolectric tests drive the DiceRoller activity through its public views. They check the 2d6
 * start state, the rolled output and the three-second lockout of the roll button. They also check
 * the guard that resets bad bar values, and the buttons and drags that move both seek bars.
 */
package com.selderio.wozsdiceroller;

import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiceRollerTest {
    /**
     * JUnit makes a new test instance per test method, so each test gets its own activity, already
     * taken through create, start, resume and visible by setup().
     */
    private final DiceRoller app = Robolectric.buildActivity(DiceRoller.class).setup().get();

    private String results() {
        return app.results.getText().toString();
    }

    private void idle(long ms) {
        // Moves the paused main looper's clock forward, running only the delayed tasks that fall
        // due within that many milliseconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void startsAt2d6WithEmptyResults() {
        assertEquals(2, app.seekDice.getProgress());
        assertEquals(6, app.seekSides.getProgress());
        assertEquals("2 6", app.dNum.getText() + " " + app.dSides.getText());
        assertEquals("", results());
        assertTrue(app.rollDice.isEnabled());
    }

    @Test
    public void rollListsFacesSumMaxPercentageAndCountThenWaits3s() {
        // 40 dice with the default 6 sides, giving 40 face lines per roll and a maximum of 240.
        app.seekDice.setProgress(40);
        for (int rolls = 1; rolls <= 2; rolls++) {
            app.rollDice.performClick();
            assertFalse(app.rollDice.isEnabled());
            // Each die adds a line such as "3d: Rolled 5", numbered from 1.
            Matcher face = Pattern.compile("(\\d+)d: Rolled (\\d+)\n").matcher(results());
            int dice = 0, sum = 0;
            while (face.find()) {
                // Dice must be numbered 1, 2, 3… with no gaps or repeats.
                assertEquals(++dice, Integer.parseInt(face.group(1)));
                int f = Integer.parseInt(face.group(2));
                assertTrue(f >= 1 && f <= 6);
                sum += f;
            }
            assertEquals(40, dice);
            // The percentage is sum/240*100, written as sum/2.4; for example, a sum of 140 gives
            // "58.33". The roll count keeps growing over clicks, 1 then 2.
            assertTrue(results().endsWith("\nDice Chosen: 40d6\nMax Poss Roll: 240\nYou Rolled: " + sum
                    + "\nRoll Percentage: " + String.format("%.2f", sum / 2.4) + "%\nTotal Rolls: " + rolls + "\n"));
            // The button must stay disabled at 2999 ms and come back on at exactly 3000 ms.
            idle(2999);
            assertFalse(app.rollDice.isEnabled());
            idle(1);
            assertTrue(app.rollDice.isEnabled());
        }
        // After two long outputs the scroller sits at its very bottom.
        assertTrue(app.scroller.getScrollY() > 0);
        assertFalse(app.scroller.canScrollVertically(1));
    }

    @Test
    public void guardResetsBarsAndRollsNothing() {
        // Both values are below their minimums, 1 die and 2 sides.
        app.seekDice.setProgress(0);
        app.seekSides.setProgress(1);
        // The dice check comes first. Each click fixes only one bar, toasts and rolls nothing, so
        // the sides are still 1 on the second click.
        app.rollDice.performClick();
        assertEquals("You need at least 1 die to roll!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, app.seekDice.getProgress());
        app.rollDice.performClick();
        assertEquals("You need at least 2 sides on each die!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, app.seekSides.getProgress());
        assertEquals("", results());
        app.rollDice.performClick();
        assertTrue(results().contains("Dice Chosen: 1d2\n") && results().endsWith("Total Rolls: 1\n"));
    }

    /** Touches the bar where the given progress lies. */
    private void drag(SeekBar bar, int action, int progress) {
        int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // Maps progress linearly across the track inside the padding. For example, progress 5 of
        // max 10 on a 200 px track with 10 px left padding gives x = 110.
        float x = bar.getPaddingLeft() + width * progress / (float) bar.getMax();
        // The arguments are downTime, eventTime, action, x, y and metaState.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 0, 0));
    }

    /** The +/- buttons move the bar by one, and so does a drag; the label follows the bar. */
    private void checkControls(SeekBar bar, TextView label, Button add, Button del) {
        int start = bar.getProgress();
        add.performClick();
        assertEquals(String.valueOf(start + 1), label.getText().toString());
        del.performClick();
        // One step up and two down leaves the bar one below where it started.
        del.performClick();
        assertEquals(String.valueOf(start - 1), label.getText().toString());
        // Dragging from start-1 to start must move the bar back and update the label.
        drag(bar, MotionEvent.ACTION_DOWN, start - 1);
        drag(bar, MotionEvent.ACTION_MOVE, start);
        drag(bar, MotionEvent.ACTION_UP, start);
        assertEquals(start, bar.getProgress());
        assertEquals(String.valueOf(start), label.getText().toString());
    }

    @Test
    public void diceButtonsAndDragMoveSeekBar1() {
        checkControls(app.seekDice, app.dNum, app.addDice, app.delDice);
    }

    @Test
    public void sideButtonsAndDragMoveSeekBar2() {
        checkControls(app.seekSides, app.dSides, app.addSide, app.delSide);
    }
}
