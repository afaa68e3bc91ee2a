/*
 * Predicate that casts its argument to ProjectInfo and accepts it when the project name equals the
 * stored name by TextUtils.equals, so two nulls also match; removeProject passes it to removeIf.
 */
package app.core;

import android.text.TextUtils;

import com.garvevo.revoscan.bean.ProjectInfo;

import java.util.function.Predicate;

public final class ProjectNameMatcher implements Predicate {
    public final String projectName;

    public ProjectNameMatcher(String projectName) {
        this.projectName = projectName;
    }

    @Override
    public final boolean test(Object obj) {
        String name = this.projectName;
        return TextUtils.equals(((ProjectInfo) obj).getProjectName(), name);
    }
}
