/*
 * Injects presenters into the history view and the history detail fragment.
 */
package app.di;

import history.HistoryDetailFragment;
import history.HistoryView;

public interface ActivityInjector {
    void injectHistoryView(HistoryView instance);
    void injectHistoryDetailFragment(HistoryDetailFragment instance);
}
