package app.share.resolve;

import java.util.Comparator;

public final class PackageOrderComparator implements Comparator {
    public final ShareTargetResolver resolver;

    public PackageOrderComparator(ShareTargetResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * Targets sort by the position of their package in packageNames, earlier first. Unlisted
     * packages get -1 and sort before every listed one. packageNames must already be filled by
     * resolve.
     */
    @Override
    public final int compare(Object o, Object o1) {
        ShareTarget shareTarget3 = (ShareTarget) o;
        ShareTarget shareTarget4 = (ShareTarget) o1;
        ShareTargetResolver shareTargetResolver = this.resolver;
        int indexOf = shareTargetResolver.packageNames.indexOf(shareTarget4.resolveInfo.activityInfo.packageName);
        int indexOf2 = shareTargetResolver.packageNames.indexOf(shareTarget3.resolveInfo.activityInfo.packageName);
        if (indexOf < indexOf2) {
            return 1;
        }
        return indexOf > indexOf2 ? -1 : 0;
    }
}
