/*
 * Runnable that scrolls the explorer fragment's RecyclerView so that the stored position sits at
 * the top edge.
 */
package app.explorer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class ScrollToPositionTask implements Runnable {
    public final int position;
    public final FileExplorerFragment explorer;

    public ScrollToPositionTask(FileExplorerFragment explorerFragment, int itemPosition) {
        this.explorer = explorerFragment;
        this.position = itemPosition;
    }

    @Override
    public final void run() {
        RecyclerView.LayoutManager layoutManager = this.explorer.recyclerView.getLayoutManager();
        // Only a LinearLayoutManager offers scrollToPositionWithOffset, so a missing manager or a
        // manager of another type makes the run a no-op.
        if (layoutManager != null && (layoutManager instanceof LinearLayoutManager)) {
            // NO_POSITION (-1) is never scrolled to. Any other value is placed flush at the top
            // with offset 0.
            if (this.position == RecyclerView.NO_POSITION) {
                return;
            }
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(this.position, 0);
        }
    }
}
