/*
 * Parses a single repeat element on x that steps by 10, calls startRepeat, then calls advance a
 * given number of times. The x value after each advance is joined into a string and compared with
 * an expected sequence.
 */
package com.fentalix.view.tools.anim.modifier;

import static org.junit.Assert.assertEquals;

import android.util.Xml;

import com.fentalix.view.tools.anim.modules.ModuleValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

@RunWith(RobolectricTestRunner.class)
public class RepeatModifierTest {

    /** The x values of a module over these advances of a repeat on x. */
    private static String run(String attributes, int advances) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<repeat change=\"0\" multiple=\"10\" " + attributes + "/>"));
        parser.nextTag();
        RepeatModifier repeat = new RepeatModifier(parser);
        ModuleValues values = new ModuleValues();
        repeat.startRepeat(values);
        StringBuilder xs = new StringBuilder();
        for (int i = 0; i < advances; i++) {
            repeat.advance(values);
            // Records x after each advance, never before the first one.
            xs.append(values.x).append(' ');
        }
        return xs.toString().trim();
    }

    @Test
    public void repeatsThenStopsAtTheGoalOrGoesBack() throws Exception {
        // With repeat_times 1 the climb to 30 runs twice and then holds at 30; adding back 1 drops
        // to 0 instead.
        assertEquals("10 20 30 0 10 20 30 30 30", run("goal=\"30\" repeat_times=\"1\"", 9));
        assertEquals("10 20 30 0 10 20 30 0 0", run("goal=\"30\" repeat_times=\"1\" back=\"1\"", 9));
    }

    @Test
    public void delayPatternHoldsLaterCycles() throws Exception {
        // Each cycle climbs 10, 20 and then holds 0 for three advances before the next cycle. With
        // delay_after 2, x holds at 20 for two more advances before returning to 0.
        assertEquals("10 20 0 0 0 10 20 0 0 0 10", run("goal=\"20\" repeat_times=\"-1\" delay=\"2\" delay_method=\"nd~\"", 11));
        assertEquals("10 20 20 20 0 10 20 20 20 0", run("goal=\"20\" repeat_times=\"-1\" delay_after=\"2\"", 10));
    }

    @Test
    public void backAndForthTurnsAtTheGoal() throws Exception {
        // target acts as the goal here. repeat_method -1 climbs to 20, holds it once, goes back
        // down to 0, holds that once, and climbs again.
        assertEquals("10 20 20 10 0 0 10 20", run("target=\"20\" repeat_times=\"-1\" repeat_method=\"-1\"", 8));
    }
}
