/*
 * Drives a four-tab restaurant filter bar. It fills the row lists behind four popups (food
 * subcategories, nearby distance plus business districts, sort order, and two checkbox filters).
 * It turns each selection into fields of one shared Filter_Restaurant and reports those params to
 * an onSwitchChangeListener. init must run after construction: it stores the popups, builds
 * default params from the stored current city and the location, wires the click handlers, loads
 * category rows from shared preferences, and requests the city's business districts. The district
 * response replaces only the id-bearing rows of data2 and then fires onDataComplete.
 */
package com.Lorritia.TubbanClient.MyView;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.Lorritia.TubbanClient.BaseClass.BuildConfig;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.BusinessDistricts.Gson_BusinessDistricts;
import com.Lorritia.TubbanClient.Gson.CommenInfo.City;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Gson_commenInfo;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Rsubcategory;
import com.Lorritia.TubbanClient.Helper.LocationHelper;
import com.Lorritia.TubbanClient.Helper.MySQLiteOpenHelper;
import com.Lorritia.TubbanClient.Helper.RequestHelper;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.javabean.Filter_Restaurant;
import com.Lorritia.TubbanClient.javabean.Net.NetClientHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PopManager implements AdapterView.OnItemClickListener{
	/**
	 * The four filter popups, assigned in init; every other method assumes they are non-null, and
	 * a click on any tab dismisses the other three.
	 */
	public ListPopWindow switch_1;
	public List2PopWindow switch_2;
	public ListPopWindow switch_3;
	public MultiPopWindow switch_4;
	Gson_commenInfo comInfo;
	/**
	 * Row lists for the four popups, one map per row; rows built here all carry a title key, and
	 * rows of data2 also hold a nested list of second-level rows.
	 */
	final List<Map<String, Object>> data1 = new LinkedList<>();
	final List<Map<String, Object>> data2 = new LinkedList<>();
	final List<Map<String, Object>> data3 = new LinkedList<>();
	final List<Map<String, Object>> data4 = new LinkedList<>();
	Context context;
	int pop_height;
	/**
	 * The single request filter that every popup handler mutates in place and passes to the
	 * listener; it stays null until init runs initData.
	 */
	Filter_Restaurant params;
	boolean iscommit = false;
	LocationHelper.LatLon latlon;
	public onSwitchChangeListener onSwitchChangeListener;
	Gson_commenInfo publicInfo;
	Gson_BusinessDistricts gbd;
	/**
	 * 临时保存switch_4的check状态，pop再次打开时用于恢复已选项
	 * */
	java.util.Map<Integer, Boolean> temp = new HashMap<>();
	/**
	 * Current city read from tb_city by selectDb; while it is null, pullData2 sends no request and
	 * setCity throws.
	 */
	City mCity;

	//商圈分类里对应的商圈列表
	List<Gson_BusinessDistricts.Item> district_list;
	/**
	 * "附近"的距离选项（千米）
	 * */
	String[] near={"全部","1","2","5","10"};

	/**
	 * Only stores the context; init must be called before the other methods, since the popups and
	 * params are set up there.
	 */
	public PopManager(Context context) {
		this.context=context;
	}
	/**
	 * The popups must be assigned before initSwitch, because initSwitch pushes rows and titles
	 * into them, and params must exist before any handler that setListener installs can fire.
	 */
	public void init(ListPopWindow pop1, List2PopWindow pop2, ListPopWindow pop3, MultiPopWindow pop4){
	    this.switch_1=pop1;
	    this.switch_2=pop2;
	    this.switch_3=pop3;
	    this.switch_4=pop4;
		switch_1.setResId_drop(R.drawable.pop_icon_down);
		switch_1.setResId_up(R.drawable.filter_up);
		switch_2.setResId_drop(R.drawable.pop_icon_down);
		switch_2.setResId_up(R.drawable.filter_up);
		switch_3.setResId_drop(R.drawable.pop_icon_down);
		switch_3.setResId_up(R.drawable.filter_up);
		switch_4.setResId_drop(R.drawable.pop_icon_down);
		switch_4.setResId_up(R.drawable.filter_up);
		initData();
        setListener();
		initSwitch();
	}

	private void initSwitch() {
        // The subcategory, distance, sort and filter rows are filled synchronously; the district
        // rows arrive later from the network and are appended to data2.
        initPubInfo();
        //网络获取商圈数据
		pullData2();
	}

    private void initData() {
        // Popup height is 61.8% of the screen height; for example, a 1920-pixel screen gives (int)
        // 1186.56 = 1186.
        pop_height=(int) (MyApplication.mDisplayMetrics.heightPixels*0.618);
        params=new Filter_Restaurant();
        // A location is fetched only when none is held yet, so a second call to init keeps the
        // earlier location.
        if (latlon ==null){
			latlon = LocationHelper.getLocation(context);
		}
		LogPrint.iPrint(null,"lat, lon",latlon.lat+","+ latlon.lon);
		// selectDb must run before initParams so that city_id can be filled from mCity.
		selectDb();
        initParams();
    }
	public LocationHelper.LatLon getLatlon() {
		return latlon;
	}
	/**
	 * Requires init first, because params is created there; it updates both the field and the
	 * request coordinates.
	 */
	public void setLatlon(LocationHelper.LatLon latlon) {
		this.latlon = latlon;
		this.params.setLat(latlon.lat);
		this.params.setLon(latlon.lon);
	}
	/**
     * 初始化首次请求的参数
     * */
    private void initParams() {
        // Defaults are page 1 with 20 rows, an empty keyword, f_type 0, sort type 0 with direction
        // -1, and every id at 0, matching the first row of each popup.
        params.setP("1");
        params.setPs("20");
        params.setKey("");
        params.setF_type("0");
        params.setS_direction("-1");
        params.setS_type("0");
        params.setDistance("0");
        params.setDistrict_type_id("0");
        params.setDistance_id("0");
        params.setSubcategory_id("0");
		// city_id stays unset when no current city was found in the database.
		if (mCity !=null){
			params.setCity_id(mCity.getId());
		}
		params.setLat(latlon.lat);
		params.setLon(latlon.lon);
    }

	/**
	 * @throws IllegalArgumentException 没有当前城市信息
	 * */
	public void setCity() throws IllegalArgumentException{
		String city_id;
		// Re-reads the current city from the database, so call this after the stored current city
		// changes; when it throws, params and the district list are left unchanged.
		selectDb();
		city_id=mCity==null?null:mCity.getId();
		if (city_id==null||"".equals(city_id)){
			throw new IllegalArgumentException("没有当前的城市信息");
		}
		if (mCity !=null){
			params.setCity_id(mCity.getId());
		}
		// 商圈属于城市：重新获取当前城市的商圈
		pullData2();
	}
	/**
	 * Only the first matching row is used; an existing mCity is updated in place rather than
	 * replaced, and when there are no rows it keeps its previous value.
	 */
	private void selectDb() {
		MySQLiteOpenHelper db=new MySQLiteOpenHelper(context);
		String sql=" select * from tb_city where info=?";
		List<Map<String, Object>> result = db.selectList(sql, new String[]{BuildConfig.CURRENTCITY});
		db.close();
		if (result!=null&&!result.isEmpty()){
			LogPrint.iPrint(null,"查询当前城市", (String) result.get(0).get("name"));
			if (mCity ==null){
				mCity=new City();
			}
			mCity.setId((String) result.get(0).get("id"));
			mCity.setHot((String) result.get(0).get("hot"));
			mCity.setLon((String) result.get(0).get("lon"));
			mCity.setName((String) result.get(0).get("name"));
			mCity.setLat((String) result.get(0).get("lat"));
			LogPrint.iPrint(null,"city",mCity.toString());
		}else {
			if (BuildConfig.DEBUG_MODE){
				LogPrint.iPrint(null,"查询当前城市","数据库中没有结果哦");
			}

		}
	}

	protected void setListener() {
		switch_1.setOnItemClickListener(new ListPopWindow.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows in data1 hold their id as a String ("0" for 全部美食), and the click position
                // is used directly as an index into data1.
                Object o = data1.get(position).get("id");
                String subcategory_id = (String) o;
                params.setSubcategory_id(subcategory_id);
                if (onSwitchChangeListener !=null){
                    onSwitchChangeListener.onSwitchChange(params);
                }
            }
        });
		// Clicking this tab closes the other three popups, so only one is open at a time.
		switch_1.setDoClickListener(new ListPopWindow.DoClickListener() {
            @Override
            public void OnClick(View view) {
                switch_2.dimiss();
                switch_3.dimiss();
                switch_4.dimiss();
            }
        });
        switch_2.setOnItemClickListener(new List2PopWindow.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row comes from the adapter, so it can be a 附近 child or a district row from
                // toListMap; only the 附近 children carry near=ok.
                Map<String, Object> map= (Map<String, Object>) parent.getAdapter().getItem(position);
                String mNear = (String) map.get("near");
                // Positions 1 to 4 of the 附近 list map straight onto near[]; for example, position
                // 3 sets distance "5" and titles the tab 附近5千米, while district_id -1 and
                // distance_id 0 drop any district choice.
                if ("ok".equals(mNear)&&position>0){//"附近">>"1"
                    params.setDistrict_id("-1");
                    params.setDistance_id("0");
                    params.setDistance(near[position]);
                    switch_2.setTitle("附近" + map.get("title"));
                }else if (!"ok".equals(mNear)){//二级目录的各项
                    params.setDistrict_type_id((String) map.get("type_id"));
                    params.setDistance_id((String) map.get("id"));
                    switch_2.setTitle((String) map.get("title"));
                }else {//"附近"行
                    params.setDistance_id("0");
                    params.setDistance("0");
                    switch_2.setTitle("附近");
                }

                if (onSwitchChangeListener !=null){
                    onSwitchChangeListener.onSwitchChange(params);
                }
            }
        });
        switch_2.setDoClickListener(new List2PopWindow.DoClickListener() {
            @Override
            public void OnClick(View view) {
                switch_1.dimiss();
                switch_3.dimiss();
                switch_4.dimiss();
            }
        });
		switch_3.setOnItemClickListener(new ListPopWindow.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //提交结果到listener
                String pos="0";
                String sort = "-1";
                // Positions follow data3's order. 价格最低 and 价格最高 share s_type 4 and differ only in
                // direction (1 versus -1); every other position uses direction -1, and a position
                // outside 0 to 5 keeps 0 and -1.
                switch (position) {
                    case 0:
                        pos="0";
                        sort = "-1";
                        break;
                    case 1:
						pos="1";
						sort = "-1";
                        break;
                    case 2:
                        pos="2";
						sort = "-1";
                        break;
                    case 3:
                        pos="3";
						sort = "-1";
                        break;
                    case 4:
                        pos="4";
						sort = "1";
                        break;
                    case 5:
                        pos="4";
						sort = "-1";
                        break;
                }
                params.setS_type(pos + "");
				params.setS_direction(sort);
                if (onSwitchChangeListener !=null){
                    onSwitchChangeListener.onSwitchChange(params);
                }

            }
        });
        switch_3.setDoClickListener(new ListPopWindow.DoClickListener() {
            @Override
            public void OnClick(View view) {
                switch_1.dimiss();
                switch_2.dimiss();
                switch_4.dimiss();
            }
        });
		// Row clicks in tab 4 do nothing; its choices take effect only through subcommit.
		switch_4.setOnItemClickListener(new MultiPopWindow.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
		switch_4.setOnCheckStateChange(new MultiPopWindow.OnCheckStateChange() {
			@Override
			public void subcommit(java.util.Map<Integer, Boolean> ischeck) {
				// Only keys 0 and 1 are read, matching the two rows of data4, and a checked index
				// i becomes the code i+1; both checked gives "1,2", only the second gives "2".
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < 2; i++) {
					Boolean check = ischeck.get(i);
					if (check != null && check) {
						sb.append(i + 1)
						  .append(",");
					}
				}
				// The trailing comma is removed, or 0 is written when nothing was checked.
				int len = sb.length();
				if (len>0) {
					sb.deleteCharAt(len-1);
				}else {
					sb.append(0);
				}
				params.setF_type(sb.toString());
				LogPrint.iPrint(null, "筛选", sb.toString());
				onSwitchChangeListener.onSwitchChange(params);
				iscommit = true;
			}



			@Override
			public void clean() {

			}
		});
		switch_4.setDoClickListener(new MultiPopWindow.DoClickListener() {
            @Override
            public void OnClick(View view) {
                switch_1.dimiss();
                switch_2.dimiss();
                switch_3.dimiss();
                //pop未显示时，把当前check状态保存到临时Map
                PopupWindow pw=switch_4.getPopWindow();
                if (!pw.isShowing()){
		            temp.clear();
		            temp.putAll(switch_4.getCheckState());
                }else {
                    //取消check
                    switch_4.clearState();
                    //重新赋值已选项
                    switch_4.addCheckState(temp);
                }
            }
        });
	}
	private void initPubInfo() {
		// The common info JSON comes from shared preferences; when it is missing or empty, none of
		// the four lists is filled here.
		String commenInfo=MyApplication.getSharePrefsData
				(BuildConfig.COMMENINFO);
		if (BuildConfig.DEBUG_MODE)
			LogPrint.iPrint(null,"commenInfo",commenInfo);
		if (commenInfo!=null&&!"".equals(commenInfo)){
			comInfo= MyApplication.gson.fromJson(commenInfo,Gson_commenInfo.class);
			//展示在各个pop以前先初始化数据
			initData1();
			initData2();
			initData3();
			initData4();
			if (BuildConfig.DEBUG_MODE){
				LogPrint.iPrint(null,"data1",data1.toString());
				LogPrint.iPrint(null,"data2",data2.toString());
				LogPrint.iPrint(null,"data3",data3.toString());
				LogPrint.iPrint(null,"data4",data4.toString());
			}
			switch_1.addData(data1);
			switch_2.addData(data2);
			switch_3.addData(data3);
			switch_4.addData(data4);
		}

	}

	private void initData2() {
		//二级
		Map<String, Object> map_Cell;
		//一级
		//map里放如下(K,V):
		//title,"附近"
		//list,二级各项
		final Map<String,Object> map=new HashMap<>();
		List<Map<String, Object>> list = new LinkedList<>();
		map.put("title","附近");
		map.put("list",list);
		// Builds the single top-level 附近 row with five children: 全部, then 1, 2, 5 and 10 千米. Each
		// child is marked near=ok so the switch_2 handler can tell it from a district row.
		for (int i = 0; i <near.length; i++) {
			map_Cell=new HashMap<>();
			//二级"附近"子项的内容
			if (i>0){
				map_Cell.put("title",near[i]+"千米");
			}else {
				map_Cell.put("title",near[i]);
			}
			map_Cell.put("near","ok");
			list.add(map_Cell);
		}
		map.put("title","附近");
		map.put("list",list);
		data2.add(map);
	}

	private void initData3() {
		//排序
		String[] s={"默认排序","离我最近","评价最高","人气最高","价格最低","价格最高"};
		Map<String, Object> map_third;
		// Ids "0" to "5" equal the positions, and the switch_3 handler relies on this order when
		// it maps positions to sort codes.
		for (int i = 0; i <s.length; i++) {
			map_third=new HashMap();
			map_third.put("id", "" + i);
			String name = s[i];
			map_third.put("name", name);
			map_third.put("title", name);
			data3.add(map_third);
		}
	}

	private void initData4() {
		//筛选
		String[] s={"节假日可用","无需预约"};
		Map<String, Object> map_fourth;
		// The subcommit handler reads only keys 0 and 1, so a row added here needs a matching
		// change there.
		for (int i = 0; i <s.length; i++) {
			map_fourth=new HashMap();
			map_fourth.put("id", "" + i);
			String name = s[i];
			map_fourth.put("name", name);
			map_fourth.put("title", name);
			data4.add(map_fourth);
		}
		switch_4.setTitle(R.string.filter);
	}

	private void initData1() {

		// A fixed 全部美食 row with id "0" comes first, so each subcategory sits one position later
		// than in its source list; each subcategory map gets a title copied from its name.
		Map<String, Object> allfood=new HashMap<>();
		allfood.put("id", "0");
		allfood.put("name", "全部美食");
		allfood.put("title", "全部美食");
		data1.add(allfood);
		List<Rsubcategory> rsubcategories = comInfo.getData().getRsubcategory();
		for (Rsubcategory rsubcategory : rsubcategories) {
			Map<String, Object> map_rsub = rsubcategory.toMap();
			map_rsub.put("title",map_rsub.get("name"));
			data1.add(map_rsub);
		}
	}
	/**添加外部传入的筛选项数据
	 * @param d1
	 * @param d2
	 * @param d3
	 * @param d4
	 * */
	public void addData(List<Map<String, Object>> d1,List<Map<String, Object>> d2,
                        List<Map<String, Object>> d3,List<Map<String, Object>> d4) {
		// Appends only to the local lists and passes nothing to the popups; rows added before init
		// end up ahead of the built-in rows.
		data1.addAll(d1);
		data2.addAll(d2);
		data3.addAll(d3);
		data4.addAll(d4);
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
    /**
     * 筛选参数改变的监听接口
     * */
	public interface onSwitchChangeListener{
		/**
		 * Called with the shared params after a selection in any popup.
		 */
		void onSwitchChange(Filter_Restaurant params);
        /**
         * Called after each district response, even one without district data, with the current
         * params.
         */
        void onDataComplete(Filter_Restaurant params);
    }
	/**
	 * 获取商圈接口的数据，并加载到pop
	 */
	private void pullData2() {
		// Without a current city no request is sent, so data2 keeps only the 附近 row and
		// onDataComplete is not called.
		if(mCity ==null) {
			LogPrint.iPrint(null,"当前城市的数据","null");
			return;
		}
		NetManager.pullBusinessDistricts(RequestHelper.getBusinessDistricts(mCity.getId()), new NetClientHandler(context) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				gbd= MyApplication.gson.fromJson(response, Gson_BusinessDistricts.class);
				// 上一个城市的商圈分类（带id的项）先去掉，"附近"项保留
				for (Iterator<Map<String, Object>> it = data2.iterator(); it.hasNext(); ) {
					if (it.next().containsKey("id")) it.remove();
				}
				//初始化商圈数据
				toListMap();

				// The whole rebuilt data2 list is handed to switch_2 again.
				showIn2pop();
                if (onSwitchChangeListener != null) {
                    onSwitchChangeListener.onDataComplete(params);
                }
			}

		});
	}
	/**商圈PopList内容展示在Pop*/
	private void showIn2pop() {
		switch_2.addData(data2);
	}

	private void toListMap() {
		// An empty or unparsed response leaves data2 with only the 附近 row and leaves district_list
		// as it was.
		if (gbd==null||gbd.data==null||gbd.data.isEmpty()){
			LogPrint.iPrint(null,"商圈gson","获取数据失败");
			return;
		}
		//商圈分类
		List<Gson_BusinessDistricts.Data> data = gbd.data;
		//第一个分类的商圈列表
		district_list=data.get(0).list;
		int len = data.size();
		for (int i = 0; i <len ; i++) {
			//一级：商圈分类
			final Map<String,Object> map=new HashMap<>();
			Gson_BusinessDistricts.Type type = data.get(i).type;
			map.put("id", type.id);
			map.put("name", type.name);
			map.put("title", type.name);
			List<Gson_BusinessDistricts.Item> list = data.get(i).list;
			//二级：该分类下的商圈
			List<Map<String, Object>> mlist=new LinkedList<>();
			map.put("list", mlist);
			data2.add(map);
			for (Gson_BusinessDistricts.Item item : list) {
				Map<String, Object> mMap=new HashMap<>();
				mMap.put("name", item.name);
				mMap.put("type_id", item.type_id);
				mMap.put("name_cn", item.name_cn);
				mMap.put("lon", item.lon);
				mMap.put("hot", item.hot);
				mMap.put("r_num", item.r_num);
				mMap.put("lat", item.lat);
				mMap.put("id", item.id);
				mMap.put("title", item.name_cn);
				mlist.add(mMap);
			}

		}
	}
	public onSwitchChangeListener getOnSwitchChangeListener() {
		return onSwitchChangeListener;
	}

	public void setOnSwitchChangeListener(onSwitchChangeListener onSwitchChangeListener) {
		this.onSwitchChangeListener = onSwitchChangeListener;
	}

	public Filter_Restaurant getParams() {
		return params;
	}

	/**
	 * The handlers read this field at click time, so after a replacement they mutate the new
	 * object.
	 */
	public void setParams(Filter_Restaurant params) {
		this.params = params;
	}

	/**
	 * Empties only the four local lists; params and temp are untouched, and nothing is passed to
	 * the popups.
	 */
	public void clear() {
		data1.clear();
		data2.clear();
		data3.clear();
		data4.clear();
	}
}
