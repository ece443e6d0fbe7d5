/*
 * Lists menu dishes with a cover, name, price and a currency-per-portion label. While cart mode is
 * on, each row also has plus and minus buttons and a count taken from the cart list. A tap changes
 * only the shown count and posts a ShoppingCartes event on the default EventBus carrying the dish
 * and whether it was an add. Updating the cart is left to the event's subscribers. The cartes,
 * viewHolder, num and b fields are overwritten on every click, so one ShoppingCartes instance is
 * refilled and posted again each time. setRorderCartes and cancelRorderCartes switch the mode and
 * redraw.
 */
package com.Lorritia.TubbanClient.Adapter.ListviewAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.BaseClass.BuildConfig;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.EventBus_post.ShoppingCartes;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Currency;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Gson_commenInfo;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Portionunit;
import com.Lorritia.TubbanClient.Gson.Menu.Dishes;
import com.Lorritia.TubbanClient.Gson.RecommendsDishes.DishRecommends;
import com.Lorritia.TubbanClient.Gson.Rorder_cart.CartDishes;
import com.Lorritia.TubbanClient.Helper.CoverHelper;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.List;

public class FragmentMenuAdapter extends BaseAdapter implements
		View.OnClickListener
{
	private Context context;
	private List<Dishes> data;
	private Currency currency;
	private List<CartDishes> cartList;
	private Holder viewHolder;
	private String num;
	private ShoppingCartes cartes;
	private Boolean b;
	private boolean isRorderCartes;
	private String name="";
	/**
	 * Leaves data null, so getCount reports 0 rows.
	 */
	public FragmentMenuAdapter(Context context, Currency currency, List<CartDishes> cartList,Boolean isRorderCartes)
	{
		this.currency = currency;
		this.context = context;
		this.cartList = cartList;
		this.isRorderCartes=isRorderCartes;
		viewHolder = new Holder();
		cartes = new ShoppingCartes();
	}

	public FragmentMenuAdapter(Context context, List<Dishes> mlist,
			Currency currency, List<CartDishes> cartList,Boolean isRorderCartes)
	{
		this.currency = currency;
		this.context = context;
		this.data = mlist;
		this.cartList = cartList;
		this.isRorderCartes=isRorderCartes;
		viewHolder = new Holder();
		cartes = new ShoppingCartes();
	}

	@Override
	public int getCount()
	{
		if (data == null)
		{
			LogPrint.iPrint(null, "heheheheh", "oooooooooo");
			return 0;
		}
		else
		{
			LogPrint.iPrint(null, "length++++", "" + data.size());
			return data.size();

		}

	}

	@Override
	public Object getItem(int position)
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		View view = convertView;
		Holder hold;
		LogPrint.iPrint(null, "getview", "竟来了");
		if (view == null)
		{
			view = LayoutInflater.from(context).inflate(
					R.layout.item_fragment_menu, null);
			hold = new Holder();
			hold.cover_img = (ImageView) view
					.findViewById(R.id.menu_cover_img);
			hold.curency_txt = (TextView) view
					.findViewById(R.id.menu_currency_txt);
			hold.name_txt = (TextView) view
					.findViewById(R.id.menu_name_txt);
			hold.price_txt = (TextView) view
					.findViewById(R.id.menu_price_txt);
			hold.secor_txt = (TextView) view.findViewById(R.id.menu_sec_text);
			hold.textView_recommends = (TextView) view
					.findViewById(R.id.textview_menu_recommends);

			hold.linear_add = (LinearLayout) view
					.findViewById(R.id.linear_add_orange);
			hold.linear_less = (LinearLayout) view
					.findViewById(R.id.linear_less_orange);
			hold.textView_num = (TextView) view
					.findViewById(R.id.textview_shoppingbar_num);

			hold.linear_add.setTag(hold);
			hold.linear_less.setTag(hold);
			hold.linear_add.setOnClickListener(this);
			hold.linear_less.setOnClickListener(this);
			view.setTag(hold);
		}
		else
			hold = (Holder) view.getTag();

		// Stored so onClick can map a tapped button back to its dish in data.
		hold.position = position;
		// In cart mode the count comes from the first cart entry with the same dish id. Without a
		// match the count reads 0 and the minus button and count are hidden. Outside cart mode
		// both buttons and the count are hidden.
		if (isRorderCartes == true)
		{
			int i = 0;
			for (; i < cartList.size(); i++)
			{
				if (cartList.get(i).getId()
						.equals(data.get(position).getId()))
				{

					hold.textView_num.setText(cartList.get(i).getNum());
					hold.textView_num.setVisibility(View.VISIBLE);
					hold.linear_less.setVisibility(View.VISIBLE);
					// marks that the dish was found in the cart
					i = -1;
					break;
				}
			}
			if (i != -1)
			{
				hold.textView_num.setText("0");
				hold.textView_num.setVisibility(View.GONE);
				hold.linear_less.setVisibility(View.GONE);
			}
			hold.linear_add.setVisibility(View.VISIBLE);
		}
		else
		{
			hold.linear_add.setVisibility(View.GONE);
			hold.linear_less.setVisibility(View.GONE);
			hold.textView_num.setText("0");
			hold.textView_num.setVisibility(View.GONE);
		}
		LogPrint.iPrint(null, "hahahahah", data.get(position).toString());
		String currencyName = currency.getName();
		// An empty cover string falls back to the small default image.
		if (!data.get(position).getCover().equals(""))
		{
			Picasso.with(context)
					.load(CoverHelper.getCoverString_120(data.get(position)
							.getCover())).config(Bitmap.Config.RGB_565)
					.placeholder(R.drawable.default_sm)
					.error(R.drawable.default_sm).into(hold.cover_img);
		}
		else
		{
			Picasso.with(context).load(R.drawable.default_sm)
					.into(hold.cover_img);
		}

		// Any recommend value other than "0" shows the recommended tag.
		if (!data.get(position).getRecommend().equals("0"))
			hold.textView_recommends.setVisibility(View.VISIBLE);
		else
			hold.textView_recommends.setVisibility(View.GONE);
		
		hold.price_txt.setText(data.get(position).getPrice().getPrice());
		// Prefers the Chinese name and falls back to the plain name when that is empty.
		String name_cn=data.get(position).getNames().getZh();
		if(CommonUtil.isEmpty(name_cn))
			hold.name_txt.setText(data.get(position).getName());
		else 
			hold.name_txt.setText(name_cn);
		// The unit name is looked up from the stored common info JSON for each row's
		// portionunit_id. A row without a matching unit shows the currency alone.
		name = "";
		hold.curency_txt.setText(currencyName);
		// The common info is read from preferences and parsed again for every row; a code other
		// than "0" skips the unit lookup.
		String commenInfo = MyApplication
				.getSharePrefsData(BuildConfig.COMMENINFO);
		Gson_commenInfo gson_commenInfo = MyApplication.gson.fromJson(
				commenInfo, Gson_commenInfo.class);
		
		if (gson_commenInfo.getCode().equals("0"))
		{
			
			for (int i = 0; i < gson_commenInfo.getData().getPortionunit()
					.size(); i++)
			{

				if ((data.get(position).getPrice().getPortionunit_id())
						.equals(((Portionunit) gson_commenInfo.getData()
								.getPortionunit().get(i)).getId()))
				{
					name = ((Portionunit) gson_commenInfo.getData().getPortionunit()
							.get(i)).getName();
					
					// Example: currency EUR with unit pc gives "EUR/2pc" when num is "2", and
					// "EUR/pc" when num is "1".
					if (!data.get(position).getPrice()
							.getNum().equals("1"))
						hold.curency_txt.setText(currencyName + "/"
								+ data.get(position).getPrice()
										.getNum() + name);
					else
						hold.curency_txt.setText(currencyName + "/"
								+ name);
					break;

				}

			}
		}

		

		return view;
	}

	@Override
	public void onClick(View v)
	{
		// The count is read back from the row's text, which is the only per-row count this adapter
		// keeps between taps.
		viewHolder = (Holder) v.getTag();
		num = viewHolder.textView_num.getText().toString();
		switch (v.getId())
		{

		case R.id.linear_less_orange:
			b = false;
			// Going from 1 hides the minus button and the count and resets it to 0; otherwise the
			// count drops by one, for example from "3" to "2".
			if (num.equals("1"))
			{
				viewHolder.linear_less.setVisibility(View.GONE);
				viewHolder.textView_num.setText("0");
				viewHolder.textView_num.setVisibility(View.GONE);
			}
			else
				viewHolder.textView_num.setText(""
						+ (Integer.parseInt(num) - 1));
			break;

		case R.id.linear_add_orange:
			b = true;
			// Going from 0 shows the minus button and the count at 1; otherwise the count rises by
			// one.
			if (num.equals("0"))
			{
				viewHolder.linear_less.setVisibility(View.VISIBLE);
				viewHolder.textView_num.setVisibility(View.VISIBLE);
				viewHolder.textView_num.setText("1");
				
			}
			else
				viewHolder.textView_num.setText(""
						+ (Integer.parseInt(num) + 1));
			break;

		}
		// The event carries a new DishRecommends with the tapped dish's id, cover, name and price,
		// plus b as the add or remove flag.
		cartes.setDishRecommends(new DishRecommends());
		cartes.getDishRecommends().setId(data.get(viewHolder.position).getId());
		cartes.getDishRecommends().setCover(
				data.get(viewHolder.position).getCover());
		cartes.getDishRecommends().setName(
				data.get(viewHolder.position).getName());
		cartes.getDishRecommends().setPrice(
				data.get(viewHolder.position).getPrice());
		cartes.setIsAdd(b);

		EventBus.getDefault().post(cartes);
	}

	/**
	 * Turns cart mode on and redraws, so every row shows its add button and cart count.
	 */
	public void setRorderCartes()
	{
		isRorderCartes=true;
		this.notifyDataSetChanged();
	}

	/**
	 * Turns cart mode off and redraws, so the buttons and counts are hidden.
	 */
	public void cancelRorderCartes()
	{
		isRorderCartes=false;
		this.notifyDataSetChanged();
	}

	/**
	 * Row views plus the row's position; the same object is the tag of the row and of both of its
	 * buttons.
	 */
	public static class Holder
	{
		ImageView cover_img;
		TextView curency_txt;
		TextView name_txt;
		TextView price_txt;
		TextView secor_txt;
		TextView textView_recommends;
		int position;
		private LinearLayout linear_add;
		private LinearLayout linear_less;
		private TextView textView_num;

	}

}
