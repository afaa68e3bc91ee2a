/*
 * Predicate that casts its argument to ProjectInfo and accepts it when the project's group id
 * equals the stored groupId.
 */
package app.core;

import com.garvevo.revoscan.bean.ProjectInfo;

import java.util.function.Predicate;

public final class ProjectGroupIdMatcher implements Predicate {
    public final long groupId;

    public ProjectGroupIdMatcher(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public final boolean test(Object obj) {
        return ((ProjectInfo) obj).getGroupId() == this.groupId;
    }
}
