/*
 * Search screen whose view pager holds a blank search form on page 0 and one page per saved garage
 * object of the current search type. subIds records the sub id shown on each page.
 * setupFromArguments picks the type and starting object, rebuilds the pages through setupPager,
 * selects a page and sets button labels per type. The search button validates the shown page and,
 * for garage types, saves it and rebuilds the pager onto the saved object's page. garageRepo is
 * injected in onActivityCreated before the first setup, and the views found in onViewCreated must
 * exist by then.
 */
package app.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import app.garage.BaseSearchFragment;
import app.garage.GarageItemForm;
import app.garage.ProgressView;
import app.di.SearchInjector;
import app.provider.ValueProvider;
import app.fines.store.GarageHelper;
import app.filetransfer.FileActions;
import app.mvp.BasePresenter;
import app.ui.FinePagerAdapter;
import analytics.AppPreferences;
import log.Logger;
import app.scanner.QrCodeResult;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import ru.talnelia.R;
import ru.talnelia.db.table.GarageObject;

public class SearchFragment extends BaseSearchFragment {

	/**
	 * setupPager always adds the blank form first, so this index is its page.
	 */
	public static final int BLANK_PAGE = 0;

	public ViewPager viewPager;
	public TabLayout tabLayout;
	public Button searchButton;
	public Button openGarageButton;
	public ProgressView callbacks;

	public String searchType;
	/**
	 * Parallel to the pager pages: entry i is the sub id of page i's object, and 0 for the blank
	 * page. Objects with sub ids 7 and 9 give [0, 7, 9], and indexOf(9) returns page 2.
	 */
	public final ArrayList<Integer> subIds = new ArrayList<>();
	@Inject
	public GarageHelper garageRepo;

	@Override
	public void onPause() {
		super.onPause();
		// The shown page's object is stored as the last search; with no page, rememberLastSearch
		// receives null.
		SearchItemFragment currentFragment = pageAt(viewPager.getCurrentItem());
		GarageObject go = currentFragment != null ? currentFragment.buildGarageObject(searchType) : null;
		BaseSearchFragment.rememberLastSearch(garageRepo, go);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only page 0's form values are saved, under "extra_m"; setupPager later hands the
		// restored bundle to page 0 as its arguments.
		SearchItemFragment blankPage = pageAt(BLANK_PAGE);
		if (blankPage != null) 
			outState.putSerializable("extra_m", blankPage.toParams());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES ? inflater.inflate(R.layout.fragment_main_dark, container, false) : inflater.inflate(R.layout.fragment_main_night, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// An empty stored type falls back to "car"; setupFromArguments repeats this read later.
		searchType = AppPreferences.preferences.getString("last_search_type", "");
		if (TextUtils.isEmpty(searchType)) searchType = "car";
		tabLayout = view.findViewById(R.id.tab_layout);
		// The tab tags use the same strings as searchType, which is how selectSearchTab finds a
		// tab; types without a tab match none.
		TabLayout.Tab tab = tabLayout.newTab();
		tab.setTag("car");
		tab.setText(R.string.cars_list_activity_title);
		tabLayout.addTab(tab);      
		tab = tabLayout.newTab();
		tab.setTag("driver");
		tab.setText(R.string.drivers_list_activity_title);
		tabLayout.addTab(tab);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		(searchButton = view.findViewById(R.id.btn_search)).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					onSelectionChanged();
				}
			});
		view.findViewById(R.id.btn_new).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// From another page this switches to the blank form and focuses its first
					// empty field without clearing it. On the blank page it clears the fields of
					// the form's type first.
					if (viewPager.getCurrentItem() != BLANK_PAGE) {
						viewPager.setCurrentItem(BLANK_PAGE);
						GarageItemForm item = pageAt(BLANK_PAGE);
						if (item != null) item.focusFirstEmpty();
						return;
					} else {
						GarageItemForm item = pageAt(BLANK_PAGE);
						if (item != null) {
							// "post" and "uin" clear only postNumberField and keep the document; a
							// type not listed clears nothing but still moves focus.
							switch (item.garageType) {
								case "driver":
									item.clearDocument();
									break;
								case "car":
									item.carNumber1Field.setText("");
									item.carNumber2Field.setText("");
									item.carNumber3Field.setText("");
									item.carRegionField.setText("");
									item.clearDocument();
									break;
								case "inn":
									item.clearDocument();
									break;
								case "moto":
									item.motoNumber1Field.setText("");
									item.motoNumber2Field.setText("");
									item.motoRegionField.setText("");
									item.clearDocument();
									break;
								case "post":
									item.postNumberField.setText("");
									break;
								case "taxi":
									item.taxiNumber1Field.setText("");
									item.taxiNumber2Field.setText("");
									item.taxiRegionField.setText("");
									item.clearDocument();
									break;
								case "uin":
									item.postNumberField.setText("");
									break;
							}

							item.focusFirstEmpty();
						}
					}
				}
			});

		(openGarageButton = view.findViewById(R.id.btn_open_garage)).setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View p1) {
					// navigator comes from BaseSearchFragment; the garage list opens filtered by
					// the current search type.
					FileActions actions = navigator;
					
					actions.openGarageList(getActivity(), searchType);
				}
			});
		
		if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            // -1 is the colour int with every channel full, so the tabs get an opaque white
            // background in night mode.
            tabLayout.setBackgroundColor(-1);
        }
	}

	@Override
	public GarageObject getSelectedObject() {
		SearchItemFragment fragment = pageAt(viewPager.getCurrentItem());
		// Built from the current page's form, or null when there is no adapter or page yet.
		return fragment != null ? fragment.buildGarageObject(searchType) : null;
	}

	@Override
	public void onSelectionChanged() {
		final SearchItemFragment fragment = pageAt(viewPager.getCurrentItem());
		if (fragment != null) {
			final HashMap<String, Object> params = fragment.toParams();
			// openFinesList returning false counts as a validation failure: a toast is shown and
			// the search button is disabled.
			if (openFinesList(params)) {
				// "post" and "uin" searches stop after opening the fines list, with no garage save
				// or pager rebuild.
				if (! "post".equals(searchType) && ! "uin".equals(searchType)) {
					String type = (String) params.get("type");
					GarageObject go = null;
					// Only input with all required fields is saved; a successful save marks the
					// garage as not yet sent.
					if (GarageHelper.hasRequiredFields(type, params)) {
						go = garageRepo.save(GarageHelper.buildGarageObject(type, params));
						if (go != null) AppPreferences.setGarageSent(false);
					}

					if (GarageHelper.hasRequiredFields((String) params.get("type"), params)) {
						SearchItemFragment currentFragment = pageAt(viewPager.getCurrentItem());
						GarageObject currentObject = currentFragment != null ? currentFragment.buildGarageObject(searchType) : null;
						// The shown object is remembered as the last search before the pages are
						// rebuilt.
						if (currentObject != null) applyGarageObject(params, currentObject);
						int curItem = viewPager.getCurrentItem();
						// The pager is rebuilt with a fresh argument bundle, so page 0 is made
						// without saved form values and the newly saved object gets its own page.
						setupPager(null);
						if (go != null) {
							// The saved object's page is found by sub id; indexOf gives -1 when no
							// page holds that sub id. When nothing was saved, the earlier index is
							// restored.
							int newIndex = subIds.indexOf(go.getSub_id());
							viewPager.setCurrentItem(newIndex);
						} else viewPager.setCurrentItem(curItem);
					}
				}

			} else {
				Toast.makeText(getActivity(), R.string.error_validation, Toast.LENGTH_SHORT).show();
				if (searchButton != null) searchButton.setEnabled(false);
			}
		} else {
			if (searchButton != null) searchButton.setEnabled(false);
		}
	}

	public void setupFromArguments(Bundle savedInstanceState, boolean showStartTabOnly) {
		// The button stays disabled until updateSearchButton finds the shown page valid.
		if (searchButton != null) searchButton.setEnabled(false);
		GarageObject initialObject = getArguments().getParcelable("extra_go");
		// A "uin" or "post" argument object always takes the argument branch. Otherwise
		// showStartTabOnly decides, so the tab-change call with true uses the last search even
		// when arguments hold an object.
		boolean startTabOnly = initialObject != null && ("uin".equals(initialObject.getType()) || "post".equals(initialObject.getType())) ? false : showStartTabOnly;
		if (startTabOnly || initialObject == null) {
			searchType = AppPreferences.preferences.getString("last_search_type", "");
			if (TextUtils.isEmpty(searchType)) searchType = "car";
			int id = 0;
			// driver and inn read the driver key and vehicle types read the car key. Other types,
			// such as post and uin, keep id 0.
			if ("driver".equals(searchType) || "inn".equals(searchType)) id = AppPreferences.preferences.getInt("last_search_driver_id", 0);
			else if (GarageHelper.isVehicleType(searchType)) id = AppPreferences.preferences.getInt("last_search_car_id", 0);
			GarageObject go = null;
			if (id == 0) {
				// With no stored id, the last object in the type's list is chosen and remembered.
				List<GarageObject> items = garageRepo.listByType(searchType);
				if (items != null && !items.isEmpty()) {
					go = items.get(items.size() - 1);
				}
				if (go != null)
					applyGarageObject(null, go);
			} else {
				try {
					// A stored id is loaded by primary key; an SQLException leaves go null, so the
					// blank page is selected below.
					go = garageRepo.garageDao.dao.queryForId((long) id);
				} catch (SQLException e) {
					// a failed lookup leaves no object selected
				}
			}
			setupPager(savedInstanceState);
			// This selection must follow setupPager, because it looks up the page index in the
			// rebuilt subIds.
			selectGarageObject(go);

		} else {
			searchType = initialObject.getType();
			// An object that is not in the garage (the INN from the tax search) fills the blank page.
			if (savedInstanceState == null && initialObject.getSub_id() == 0) (savedInstanceState = new Bundle()).putSerializable("extra_m", GarageHelper.toMap(initialObject));
			setupPager(savedInstanceState);
			selectGarageObject(initialObject);
			applyGarageObject(null, initialObject);
		}

		// inn, post and uin hide the tabs. post makes the garage button invisible, which still
		// keeps its space. A type not listed leaves the labels as they were.
		switch (searchType) {
			case "inn":
				tabLayout.setVisibility(View.GONE);
				searchButton.setText(getResources().getString(R.string.bt_search_inn_title));
				openGarageButton.setText(getResources().getString(R.string.btn_open_payers));
				openGarageButton.setVisibility(View.VISIBLE);
				break;
			case "car":
				tabLayout.setVisibility(View.VISIBLE);
				searchButton.setText(getResources().getString(R.string.bt_search_title));
				openGarageButton.setText(getResources().getString(R.string.btn_open_garage));
				openGarageButton.setVisibility(View.VISIBLE);
				break;
			case "driver":
				tabLayout.setVisibility(View.VISIBLE);
				searchButton.setText(getResources().getString(R.string.bt_search_title));
				openGarageButton.setText(getResources().getString(R.string.btn_open_drivers));
				openGarageButton.setVisibility(View.VISIBLE);
				break;
			case "moto":
				tabLayout.setVisibility(View.VISIBLE);
				searchButton.setText(getResources().getString(R.string.bt_search_title));
				openGarageButton.setText(getResources().getString(R.string.btn_open_garage));
				openGarageButton.setVisibility(View.VISIBLE);
				break;
			case "post":
				tabLayout.setVisibility(View.GONE);
				searchButton.setText(getResources().getString(R.string.bt_search_post_title));
				openGarageButton.setText(getResources().getString(R.string.btn_open_posts));
				openGarageButton.setVisibility(View.INVISIBLE);
				break;
			case "taxi":
				tabLayout.setVisibility(View.VISIBLE);
				searchButton.setText(getResources().getString(R.string.bt_search_title));
				openGarageButton.setText(getResources().getString(R.string.btn_open_garage));
				openGarageButton.setVisibility(View.VISIBLE);
				break;
			case "uin":
				tabLayout.setVisibility(View.GONE);
				searchButton.setText(getResources().getString(R.string.bt_search_uin_title));
				openGarageButton.setText(getResources().getString(R.string.btn_open_payers));
				openGarageButton.setVisibility(View.VISIBLE);
				break;
		}
	}

	public void setupPager(Bundle savedInstanceState) {
		// subIds is rebuilt in the same order as the pages, so page index and list index always
		// agree.
		subIds.clear();
		int last;
		List<GarageObject> items = garageRepo.listByType(searchType);
		FragmentPagerItems pages = new FragmentPagerItems(getContext());
		if (savedInstanceState == null) savedInstanceState = new Bundle();
		// The restored bundle itself becomes page 0's arguments, with id 0 and the search type
		// added to it.
		savedInstanceState.putInt("id", 0);
		savedInstanceState.putString("extra_f", searchType);
		pages.add(FragmentPagerItem.of("", SearchItemFragment.class, savedInstanceState));
		subIds.add(0, 0);
		last = 0;
		// last is incremented before use, so list item k becomes page k+1 with "id" k+1. Two items
		// give pages 0, 1, 2 and subIds [0, s0, s1].
		while (items != null && last < items.size()) {
			final GarageObject go = items.get(last++);
			Bundle args = new Bundle();
			args.putInt("id", last);
			args.putParcelable("extra_go", go);
			pages.add(FragmentPagerItem.of("", SearchItemFragment.class, args));
			subIds.add(last, go.getSub_id());
		}
		// The previous pages are dropped, so every page is built anew from its arguments.
		FinePagerAdapter.dropPages(viewPager, getChildFragmentManager());
		FinePagerAdapter adapter = new FinePagerAdapter(getChildFragmentManager(), pages);
		viewPager.setAdapter(adapter);
		// The listener is removed before being added, so repeated setups leave exactly one copy on
		// the pager.
		viewPager.removeOnPageChangeListener(pageChangeListener);
		viewPager.addOnPageChangeListener(pageChangeListener);
		// The static field points at the fragment that ran setupPager most recently.
		GarageItemForm.sharedListener = this;
	}

	public void selectGarageObject(GarageObject object) {
		if (object == null) {
			selectSearchTab();
			viewPager.setCurrentItem(SearchFragment.BLANK_PAGE);
		} else {
			// indexOf returns -1 when no page holds this sub id; the tab is selected before the
			// page changes.
			int index = subIds.indexOf(object.getSub_id());
			selectSearchTab();
			viewPager.setCurrentItem(index);
			applyGarageObject(null, object);
		}
	}

	public void selectSearchTab() {
		if (searchType != null) {
			// The first tab whose tag equals searchType is selected; with no match the selection
			// is left as it was.
			for (int tabId = 0; tabId < tabLayout.getTabCount(); tabId++) {
				TabLayout.Tab tab = tabLayout.getTabAt(tabId);
				if (tab != null && searchType.equals(tab.getTag())) {
					tab.select();
					break;
				}
			}
		}
	}

	public void updateSearchButton() {
		SearchItemFragment form = pageAt(viewPager.getCurrentItem());
		// isValid(false) alone decides whether the search button is enabled.
		final boolean validForm = form != null && form.isValid(false);
		if (validForm) {
			if (searchButton != null) searchButton.setEnabled(true);
		} else {
			if (searchButton != null) searchButton.setEnabled(false);
		}
		// When isValid(true) passes, the compound drawables are cleared from the last focused
		// EditText and the reference to it is dropped.
		if (form != null && form.isValid(true)) {
			if (form.lastFocusedView != null && form.lastFocusedView instanceof EditText) {
				((EditText) form.lastFocusedView).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			form.lastFocusedView = null;
		}
	}
	public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener(){
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int position) {
			// Only a page selection is handled, and it re-checks whether the new page can be
			// searched.
			updateSearchButton();
		}
	};

	public void applyGarageObject(HashMap<String, Object> m, GarageObject object) {
		// Sub id 0 marks an object not from the garage. When a form map is given, the object is
		// rebuilt from it so the current input is remembered instead.
		if (object.getSub_id() == 0 && m != null) {
			object = GarageHelper.buildGarageObject((String) m.get("type"), m);
		}
		BaseSearchFragment.rememberLastSearch(garageRepo, object);
	}

	@Override
	public BasePresenter getStatePresenter() {
		// This fragment supplies no presenter.
		return null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The host activity must implement ValueProvider and provide a SearchInjector, or the cast
		// fails. Injection comes before setupFromArguments, which reads garageRepo.
		SearchInjector injector = (SearchInjector) ((ValueProvider) getActivity()).provide();

		injector.injectSearchFragment(this);

		super.onActivityCreated(savedInstanceState);
		setupFromArguments(savedInstanceState, false);
		// The listener is added after the first setup, so the selectSearchTab call inside it does
		// not start a rebuild.
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){
				@Override
				public void onTabUnselected(TabLayout.Tab tab) {}

				@Override
				public void onTabSelected(TabLayout.Tab tab) {
					// A tab change stores the type as the last search and notifies the activity.
					// It then rebuilds the screen for the new type 300 ms later.
					searchType = (String) tab.getTag();
					AppPreferences.preferences.edit().putString("last_search_type", searchType).apply();
					callbacks.onSearchTypeChanged();
					tabLayout.postDelayed(new Runnable() {
							@Override
							public void run() {
								// Passing null and true rebuilds from the last search for the
								// newly stored type, with no saved state.
								setupFromArguments(null, true);
							}
						}, 300L);
				}

				@Override
				public void onTabReselected(TabLayout.Tab tab) {}
			});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 305:
				if (resultCode == Activity.RESULT_OK && data != null) {
					final QrCodeResult result = data.getParcelableExtra("QR_CODE_RAW_DATA");
					if (result != null) {
						// The scanned text goes into the UIN field of the shown page.
						SearchItemFragment form = pageAt(viewPager.getCurrentItem());
						// A null result is logged and the field is left untouched; the page must
						// have a postNumberField.
						if (form != null && form.postNumberField != null) form.postNumberField.setText(result.rawValue);
						break;
					}
					Logger.INSTANCE.info("Error");
				}
				break;
			case 207:
				// On RESULT_OK the returned object is selected, and a null object selects the
				// blank page. Result code 1 only returns to the blank page.
				if (resultCode == Activity.RESULT_OK) {
					final GarageObject object = data.getParcelableExtra("extra_go");
					selectGarageObject(object);
				} else if (resultCode == 1) {
					viewPager.setCurrentItem(BLANK_PAGE);
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// The host must implement ProgressView, because the tab listener calls onSearchTypeChanged
		// on it.
		if (!(activity instanceof ProgressView))
			throw new IllegalArgumentException(activity + " must implement " + String.valueOf(ProgressView.class));
		callbacks = (ProgressView) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// Looks up the page fragment the adapter keeps for the given position
	public SearchItemFragment pageAt(int position) {
		FragmentPagerItemAdapter adapter = (FragmentPagerItemAdapter) viewPager.getAdapter();
		// The page is null when no adapter is set yet; callers treat a null page as having no
		// form.
		SearchItemFragment form = (SearchItemFragment) (adapter != null ? adapter.getPage(position) : null);
		return form;
	}
}
