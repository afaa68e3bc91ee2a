package sorting;

import com.garvevo.revoscan.bean.ProjectGroupInfo;

import java.util.Comparator;

/**
 * Order of the group list: the saved groups keep their saved (drag) order, and folders still in
 * the V5 layout (no group id yet) come after them. The sort is stable, so equal entries keep
 * their order.
 */
public final class ProjectOrderDefault implements Comparator<ProjectGroupInfo> {
    @Override
    public int compare(ProjectGroupInfo a, ProjectGroupInfo b) {
        return Boolean.compare(a.getGroupId() < 0, b.getGroupId() < 0);
    }
}
