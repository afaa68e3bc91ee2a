/*
 * Predicate that casts its argument to ProjectGroupInfo and accepts it when that group's id equals
 * the id given at construction.
 */
package app.core;

import com.garvevo.revoscan.bean.ProjectGroupInfo;

import java.util.function.Predicate;

public final class GroupIdMatcher implements Predicate {
    public final long groupId;

    public GroupIdMatcher(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public final boolean test(Object obj) {
        long id = this.groupId;
        return ((ProjectGroupInfo) obj).getGroupId() == id;
    }
}
