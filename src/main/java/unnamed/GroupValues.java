package unnamed;

import java.util.AbstractList;
import java.util.regex.Matcher;

/**
 * The groups of a regex match (a ValueRecord whose source is the Matcher): group 0 is the whole
 * match, a group that matched nothing reads "".
 */
public final class GroupValues extends AbstractList<String> {
    public final ValueRecord match;

    public GroupValues(ValueRecord match) {
        this.match = match;
    }

    @Override
    public String get(int index) {
        String group = ((Matcher) match.source).group(index);
        return group == null ? "" : group;
    }

    @Override
    public int size() {
        return ((Matcher) match.source).groupCount() + 1;
    }
}
