/*
 * Lets the user choose a current city grouped by continent and country, using common-info JSON
 * stored in shared preferences. PublicHelper parses it, maps tab indexes to continents by name,
 * collects up to nine hot cities and builds one lookup from the hot-city label, each country and
 * each continent to their lists. On first window focus the helper is set up and element 1 of the
 * switch is checked; each checked tab refills the pinned-section list with a hot-city grid and one
 * grid per country that has cities. Tapping a city rewrites the city table, broadcasts the change
 * and returns to MainActivity.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Lorritia.TubbanClient.Adapter.switchCity.GridView_Adapter;
import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.BuildConfig;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.CommenInfo.City;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Continent;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Country;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Gson_commenInfo;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.MainActivity;
import com.Lorritia.TubbanClient.MyView.FMapCountry;
import com.Lorritia.TubbanClient.MyView.PinnedSectionListView;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 国家切换城市
 */
public class CountrySwitchCityActivity extends BaseActivity implements View.OnClickListener,
		FMapCountry.OnElementCheckChangeListener {
	FMapCountry countrySwitch;
	LinearLayout back;
	TextView title;
	PinnedSectionListView pListView;
	/**
	 * Makes the focus-time setup run once; later focus changes leave the loaded data alone.
	 */
	boolean isFirst = true;
	CountrySwitchCityAdapter mAdapter;
	PublicHelper helper;

	@Override
	public void initView() {
		setContentView(R.layout.activity_city_by_country);
		back = (LinearLayout) findViewById(R.id.linear_titlebar_back);
		title = (TextView) findViewById(R.id.textview_lineartitlebar_title);
		countrySwitch = (FMapCountry) findViewById(R.id.country_switch);
		pListView = (PinnedSectionListView) findViewById(R.id.pListView);
	}

	@Override
	public void initData() {
		title.setText("按国家选择城市");

		helper = new PublicHelper(this);
		mAdapter = new CountrySwitchCityAdapter(this);
		pListView.setAdapter(mAdapter);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Setup runs in the order init, analyzeData, check: getContant and getCountrys return null
		// until the first two have run.
		if (hasFocus && isFirst && countrySwitch != null) {
			helper.init();
			helper.analyzeData();
			countrySwitch.check(1);
			isFirst = false;
		}
	}

	@Override
	public void setListener() {
		back.setOnClickListener(this);
		countrySwitch.setOnElementCheckChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_titlebar_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onElementCheck(int type, FMapCountry.FmapElement element) {
		// The tab type doubles as the index into the switch_country_zhou names; an index with no
		// matching continent yields null, and setData then leaves the list as it was.
		if (!CommonUtil.isEmpty(helper)) {// helper的初始化建议在onWindowFocusChanged中
			Continent continent = helper.getContant(type);
			mAdapter.setData(helper, continent);
		}
	}

	@Override
	public void onElementUnCheck(int type, FMapCountry.FmapElement element) {
	}

	/**
	 * Flattens the helper's lookup into pairs of rows: a section header carrying a name, then a
	 * normal row whose city list is drawn as a grid. Header rows stay pinned while scrolling.
	 */
	class CountrySwitchCityAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
		List<PinnedData> data;
		Context context;

		public CountrySwitchCityAdapter(Context context) {
			this.context = context;
			data = new LinkedList<PinnedData>();
		}

		/**
		 * Rebuilds the rows for one continent: the hot-city block first, then each of the
		 * continent's countries in list order, skipping any with no cities. Returns without change
		 * when the helper or continent is missing, or when both the country list and the lookup
		 * are empty.
		 */
		public void setData(PublicHelper helper, Continent continent) {
			if (CommonUtil.isEmpty(helper) || continent == null) {
				return;
			}

			// These Country objects are the same instances that analyzeCountryCity used as keys,
			// so the connect.get(country) lookups below match them.
			List<Country> countries = helper.getCountrys(continent);
			Map<Object, List> connect = helper.getAnalyzedData();
			if (CommonUtil.isEmpty(countries) && CommonUtil.isEmpty(connect)) {
				return;
			}

			List<City> citys = connect.get(helper.ID_HOTECITY);

			data.clear();
			if (!CommonUtil.isEmpty(citys)) {
				PinnedData pdata = new PinnedData();
				pdata.type = PinnedData.TYPE_SECTION;
				pdata.name = helper.ID_HOTECITY;
				data.add(pdata);

				PinnedData pdata2 = new PinnedData();
				pdata2.list = citys;
				pdata2.type = PinnedData.TYPE_NORMAL;
				data.add(pdata2);
			}

			int size = countries.size();
			Country country = null;
			for (int i = 0; i < size; i++) {
				country = countries.get(i);
				citys = connect.get(country);
				if (!CommonUtil.isEmpty(citys)) {
					PinnedData c = new PinnedData();
					c.type = PinnedData.TYPE_SECTION;
					c.name = country.getName();
					data.add(c);

					PinnedData pd = new PinnedData();
					pd.type = PinnedData.TYPE_NORMAL;
					pd.list = citys;
					data.add(pd);
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			return viewType == PinnedData.TYPE_SECTION;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			return data.get(position).type;
		}

		/**
		 * Two view types, 0 for headers and 1 for city grids; the PinnedData type values must stay
		 * within 0 to 1 so the list recycles views by type.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PinnedData itemData = data.get(position);
			int type = itemData.type;
			ViewHolder holder = null;
			// Recycled views come from rows of the same type, so the holder fits the layout;
			// findViewById gives null for the view that layout lacks, and only the field matching
			// the type is used below.
			if (convertView == null) {
				holder = new ViewHolder();
				int resource = 0;
				switch (type) {
				case PinnedData.TYPE_SECTION:
					resource = R.layout.item_countryswitchcityactivity;
					break;
				case PinnedData.TYPE_NORMAL:
					resource = R.layout.item_countryswitchcityactivity_normal;
					break;
				}
				convertView = LayoutInflater.from(context).inflate(resource, parent, false);

				holder.gridView = (GridView) convertView.findViewById(R.id.gridView);
				holder.textView = (TextView) convertView.findViewById(R.id.textView);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			switch (type) {
			case PinnedData.TYPE_SECTION:
				holder.textView.setText(itemData.name);
				break;
			case PinnedData.TYPE_NORMAL:
				final List<City> gridviewData = itemData.list;

				// A fresh adapter and listener are set on each bind because a recycled grid may
				// have shown another country's cities.
				GridView_Adapter gridAdapter = new GridView_Adapter(gridviewData, context);
				holder.gridView.setAdapter(gridAdapter);
				holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						City city = gridviewData.get(position);
						// Entries whose id is "-1" are ignored. For the others the table changes
						// in three steps: delete any existing row for this city, mark every
						// remaining row as history, then insert the chosen city as current,
						// leaving it the only CURRENTCITY row when all three succeed.
						if (!gridviewData.get(position).getId().equals("-1")) {
							// 更新数据库
							Boolean res = MyApplication.sqLiteOpenHelper.execData("delete from tb_city where id=?",
									new Object[] { gridviewData.get(position).getId() });
							// A failed delete only shows a toast; the update and insert still run.
							if (!res)
								Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();

							MyApplication.sqLiteOpenHelper.execData("update tb_city set info=?",
									new Object[] { BuildConfig.HISTORYCITY });
							MyApplication.sqLiteOpenHelper.execData(
									"insert into tb_city(lat, hot, lon, id, name,country_id, info) values(?,?,?,?,?,?,?)",
									new Object[] { city.getLat(), city.getHot(), city.getLon(), city.getId(),
											city.getName(), city.getCountry_id(), BuildConfig.CURRENTCITY });

							// The broadcast tells receivers of this action that the current city
							// changed; context is this activity, so the cast used to finish it
							// holds.
							Intent intent = new Intent();
							intent.setAction("com.tubban.client.brocast_currentcity_switch");
							context.sendBroadcast(intent);
							SwitchPageHelper.startOtherActivity(context, MainActivity.class);
							((Activity) context).finish();
						}
					}
				});
				break;
			}
			return convertView;
		}

		class ViewHolder {
			GridView gridView;
			TextView textView;
		}

		/**
		 * One list row: TYPE_SECTION rows use name, TYPE_NORMAL rows use list, which holds City
		 * objects.
		 */
		class PinnedData {
			public static final int TYPE_SECTION = 0;
			public static final int TYPE_NORMAL = 1;

			public int type;
			public String name;

			public List list;
		}
	}

	/**
	 * Parses the stored common info once in its constructor and derives the lookups from it. init
	 * must come before getContant and analyzeData, and analyzeData before getAnalyzedData and
	 * getCountrys(Continent); called too early these log and return null or an empty map.
	 */
	class PublicHelper {
		/**
		 * Cap on the number of hot cities collected by initHotCitys.
		 */
		final int MAXLENGTH_HOTCITY = 9;
		String publicinfo;
		Gson_commenInfo gson_commenInfo;
		List<Continent> continents;
		Map<Integer, Continent> map;
		List<Country> countrys;
		/**
		 * Combined lookup filled by analyzeData: the hot-city label maps to hot cities, each
		 * Country to its cities and each Continent to its countries; keys with no matches still
		 * hold an empty list.
		 */
		Map<Object, List> connect;
		/**
		 * Localized hot-city label, used both as the lookup key and as the section header text.
		 */
		public final String ID_HOTECITY;

		List<City> citys;
		List<City> hotCitys;

		String[] name;

		boolean ready;
		boolean isconnect;
		Context context;

		public PublicHelper(Context context) {
			ready = false;
			isconnect = false;
			map = new HashMap<Integer, Continent>();
			publicinfo = MyApplication.getSharePrefsData(BuildConfig.COMMENINFO);
			gson_commenInfo = MyApplication.gson.fromJson(publicinfo, Gson_commenInfo.class);
			continents = gson_commenInfo.getData().getContinent();
			countrys = gson_commenInfo.getData().getCountry();
			citys = gson_commenInfo.getData().getCity();
			this.context = context;
			name = CountrySwitchCityActivity.this.getResources().getStringArray(R.array.switch_country_zhou);
			hotCitys = new LinkedList<City>();
			connect = new HashMap<Object, List>();
			ID_HOTECITY = context.getString(R.string.hot_city);
		}

		public void init() {
			initMap();
			initHotCitys();
			ready = true;
		}

		/**
		 * 选择热门城市，最多 MAXLENGTH_HOTCITY 个
		 */
		private void initHotCitys() {
			// Cleared first so a repeated init call does not append duplicates.
			hotCitys.clear();
			int size = citys.size();
			int pos = 0;
			// Takes cities in list order until nine are found. hot is compared as a string, so
			// "1", "2" and "10" count as hot while "0", "-1" and "" do not; for hot values 0, 3,
			// 0, 1 the second and fourth cities are picked.
			for (int i = 0; i < size && pos - MAXLENGTH_HOTCITY < 0; i++) {

				City city = citys.get(i);
				if ("0".compareTo(city.getHot()) < 0) {// hot 大于 "0"
					hotCitys.add(city);
					pos++;
				}
			}
		}

		/**
		 * Maps each index of the switch_country_zhou names to the first continent with an equal
		 * name; names without a match get no entry. A repeat call overwrites entries but does not
		 * clear old ones.
		 */
		private void initMap() {
			int srcsize = continents.size();
			for (int j = 0; j < name.length; j++) {
				for (int i = 0; i < srcsize; i++) {
					if (name[j].equals(continents.get(i).getName())) {
						map.put(j, continents.get(i));
						break;
					}
				}
			}
		}

		/**
		 * 根据 name 中的 index 获取洲
		 * 
		 * @param p
		 *            ,index
		 * @return index 对应的洲，未初始化时返回 null
		 */
		public Continent getContant(int p) {
			if (!ready) {
				LogPrint.iPrint(this, "err_analyzeData", "call init()?");
				return null;
			}
			return map.get(p);
		}

		/**
		 * Builds a new map, copies it into connect in place of earlier contents and sets isconnect
		 * so the getters start answering; the returned map is a separate copy.
		 */
		public Map<Object, List> analyzeData() {
			Map<Object, List> result = new HashMap<Object, List>();
			if (!ready) {
				LogPrint.iPrint(this, "err_analyzeData", "call init()?");
				return result;
			}

			result.put(ID_HOTECITY, hotCitys);
			result.putAll(analyzeCountryCity());
			result.putAll(analyzeContantCountry());

			connect.clear();
			connect.putAll(result);
			isconnect = true;
			return result;
		}

		/**
		 * For each continent, collects the countries whose continent_id equals its id, in
		 * country-list order; work grows with continents times countries.
		 */
		private Map<? extends Object, ? extends List> analyzeContantCountry() {
			Map<Object, List> result = new HashMap<Object, List>();
			int size = continents.size();
			int s = countrys.size();
			Continent continent = null;
			Country country = null;
			List<Country> countrysList = null;
			for (int i = 0; i < size; i++) {
				continent = continents.get(i);
				countrysList = new LinkedList<Country>();
				for (int j = 0; j < s; j++) {
					country = countrys.get(j);
					if (country.getContinent_id().equals(continent.getId())) {
						countrysList.add(country);
					}
				}
				result.put(continent, countrysList);
			}
			return result;
		}

		/**
		 * For each country, collects the cities whose country_id equals its id, in city-list
		 * order; the country instances become the lookup keys used by the adapter.
		 */
		private Map<Object, List> analyzeCountryCity() {
			Map<Object, List> result = new HashMap<Object, List>();
			int size = countrys.size();
			int s = citys.size();
			Country country = null;
			City city = null;
			List<City> citysList = null;
			for (int i = 0; i < size; i++) {
				country = countrys.get(i);
				citysList = new LinkedList<City>();
				for (int j = 0; j < s; j++) {
					city = citys.get(j);
					if (country.getId().equals(city.getCountry_id())) {
						citysList.add(city);
					}
				}
				result.put(country, citysList);
			}
			return result;
		}

		public Map<Object, List> getAnalyzedData() {
			Map<Object, List> result = null;
			if (isconnect) {
				result = connect;
			} else {
				LogPrint.iPrint(this, "err_analyzeData", "call analyzeData()?");
			}
			return result;
		}

		/**
		 * Looks up by the Continent that getContant returned, which comes from the same parsed
		 * list analyzeContantCountry used as keys.
		 */
		public List<Country> getCountrys(Continent continent) {
			List<Country> result = null;
			if (isconnect) {
				result = connect.get(continent);
			} else {
				LogPrint.iPrint(this, "err_analyzeData", "call analyzeData()?");
			}
			return result;
		}

		public List<Country> getCountrys() {
			return countrys;
		}

		public List<City> getCitys() {
			return citys;
		}

		public List<City> getHotCitys() {
			return hotCitys;
		}

	}

}
