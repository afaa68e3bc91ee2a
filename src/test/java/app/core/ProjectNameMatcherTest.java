/*
 * Checks that ProjectNameMatcher, used as a predicate on ProjectInfo, accepts only a name equal to
 * the project's: a longer name sharing its prefix fails, and so does a null name.
 */
package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garvevo.revoscan.bean.ProjectInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProjectNameMatcherTest {
    @Test
    public void matchesOnlyTheExactName() {
        ProjectInfo info = new ProjectInfo("scan_1", 0L);
        assertTrue(new ProjectNameMatcher("scan_1").test(info));
        assertFalse(new ProjectNameMatcher("scan_10").test(info));
        assertFalse(new ProjectNameMatcher(null).test(info));
    }
}
