/*
 * Declares injection of the search fragment, whose garageRepo SearchInjectorImpl fills.
 */
package app.di;

import app.search.SearchFragment;

public interface SearchInjector {


    void injectSearchFragment(SearchFragment instance);

}
