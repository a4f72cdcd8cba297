/*
 * Sorts ShareTargets by the position of their package name in the resolver's packageNames, which
 * resolve must have built first.
 */
package app.share.resolve;

import java.util.Comparator;

public final class PackageOrderComparator implements Comparator {
    public final ShareTargetResolver resolver;

    public PackageOrderComparator(ShareTargetResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * indexOf gives -1 for unlisted packages, so they sort before every listed one. With first at
     * index 3 and second at 0, compare returns 1.
     */
    @Override
    public final int compare(Object first, Object second) {
        ShareTarget firstTarget = (ShareTarget) first;
        ShareTarget secondTarget = (ShareTarget) second;
        ShareTargetResolver shareTargetResolver = this.resolver;
        int secondIndex = shareTargetResolver.packageNames.indexOf(secondTarget.resolveInfo.activityInfo.packageName);
        int firstIndex = shareTargetResolver.packageNames.indexOf(firstTarget.resolveInfo.activityInfo.packageName);
        if (secondIndex < firstIndex) {
            return 1;
        }
        return secondIndex > firstIndex ? -1 : 0;
    }
}
