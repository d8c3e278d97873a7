/*
 * A bottom popup with three linked wheels for province, city and district. The constructor reads
 * province.json from assets, parses it with Gson into an AddressBean and fills the province wheel,
 * then cascades down: building the city wheel resets it to 0 and rebuilds the district wheel. The
 * chosen indices are kept in fields. The right button maps them back to model objects, any of
 * which may be null, and passes them to the OnCheckListener; both buttons dismiss the popup.
 */
package com.bridarex.library.View.popuwindow;

import android.app.Activity;
import android.content.res.AssetManager;
import android.view.View;
import android.widget.TextView;

import com.bridarex.library.Utils.LogUtils;
import com.bridarex.library.View.wheel.OnWheelChangedListener;
import com.bridarex.library.View.wheel.WheelView;
import com.bridarex.library.View.wheel.adapter.cityadapter.AreaWheelAdapter;
import com.bridarex.library.View.wheel.adapter.cityadapter.CityWheelAdapter;
import com.bridarex.library.View.wheel.adapter.cityadapter.ProvinceWheelAdapter;
import com.bridarex.library.View.wheel.model.address.AddressBean;
import com.bridarex.library.View.wheel.model.address.Areas;
import com.bridarex.library.View.wheel.model.address.Citys;
import com.bridarex.library.View.wheel.model.address.Provinces;
import com.aspsine.library.R;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AddressPopuWindow extends BasePopuWindow implements OnWheelChangedListener {

    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;

    private Activity activity;
    private AddressBean bean = null;
    private int currentProvinceItem;
    private int currentCityItem;
    private int currentAreaItem;

    private String mCurrentProviceName;
    private String mCurrentCityName;
    private String mCurrentAreaName;
    private TextView btn_left, btn_right;
    OnCheckListener listener;

    public AddressPopuWindow(Activity context) {
        super(context, R.layout.pop_address);
        activity = context;
        View contentView = getContentView();
        mViewProvince = (WheelView) contentView.findViewById(R.id.id_province);
        mViewCity = (WheelView) contentView.findViewById(R.id.id_city);
        mViewDistrict = (WheelView) contentView.findViewById(R.id.id_district);
        btn_left = (TextView) contentView.findViewById(R.id.left);
        btn_right = (TextView) contentView.findViewById(R.id.right);
        // Wires the cancel and confirm buttons.
        setOnlick();

        // Loading the file also runs the whole cascade, so all three wheels have adapters before
        // the change listeners are added.
        getAddressFromJson();
        setWheelChangeLister();


    }

    private void setOnlick() {

        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    Provinces checkPro = null;
                    Citys checkCity = null;
                    Areas checkArea = null;
                    // Each level is read only when the level above exists. If the province index
                    // is out of range, all three are null; if the city list is shorter than the
                    // index, the city and area are null.
                    if (bean.getProvinces().size() > currentProvinceItem) {
                        checkPro = bean.getProvinces().get(currentProvinceItem);
                        List<Citys> citys = checkPro.getCitys();
                        if (citys.size() > currentCityItem) {
                            checkCity = citys.get(currentCityItem);
                            List<Areas> areas = checkCity.getAreas();
                            if (areas.size() > 0) {
                                // currentAreaItem is the field that onChanged sets from the
                                // district wheel.
                                checkArea = areas.get(currentAreaItem);
                            }
                        }
                    }
                    listener.checkAddree(checkPro, checkCity, checkArea);
                }
                // Dismisses whether or not a listener is set.
                dismiss();

            }
        });
    }

    private void setWheelChangeLister() {
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
    }


    private String getAddressFromJson() {

        // Lines are joined with no separators, which is harmless for JSON because the line breaks
        // are only whitespace.
        String addressJson = "";
        BufferedReader bufRead = null;
        try {
            AssetManager asset = activity.getAssets();
            bufRead = new BufferedReader(
                    new InputStreamReader(asset.open("province.json")));
            String line = "";
            while (null != (line = bufRead.readLine())) {
                addressJson += line;
            }

            // Parsing runs inside the try block, so after an IOException bean stays null and the
            // wheels are left without adapters.
            ParserAddressJson(addressJson);

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bufRead != null) {
                try {
                    bufRead.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return addressJson;
    }


    private void ParserAddressJson(String addressJson) {
        Gson gson = new Gson();
        bean = gson.fromJson(addressJson, AddressBean.class);
        LogUtils.i("AddressPopuWindow", "个数：" + bean.getProvinces().size());
        initProvent();
    }


    private void initProvent() {
        // Each wheel shows seven rows at once.
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        mViewProvince.setViewAdapter(new ProvinceWheelAdapter(activity, bean.getProvinces()));
        mViewProvince.setCurrentItem(0);
        initCity();
    }


    /**
     * 初始化 市 地址列表
     */
    private void initCity() {
        // The province is read from the wheel rather than from a parameter, so the same code
        // serves both the first build (item 0) and a later scroll.
        currentProvinceItem = mViewProvince.getCurrentItem();
        mCurrentProviceName = bean.getProvinces().get(currentProvinceItem).getName();
        mViewCity.setViewAdapter(new CityWheelAdapter(activity, bean.getProvinces().get(currentProvinceItem).getCitys()));
        mViewCity.setCurrentItem(0);
        initAreas();
    }

    /**
     * 初始化县区
     */

    private void initAreas() {
        currentCityItem = mViewCity.getCurrentItem();
        LogUtils.i("mViewProvince.getCurrentItem():"+mViewProvince.getCurrentItem()+"  currentCityItem:"+currentCityItem);
        List<Citys> cityslist  = bean.getProvinces().get(mViewProvince.getCurrentItem()).getCitys();
        // When a province has no cities, the district wheel gets an empty adapter and
        // mCurrentCityName keeps its earlier value.
        if(cityslist.size()==0){// 市级为空
            mViewDistrict.setViewAdapter(new AreaWheelAdapter(activity,new ArrayList<Areas>()));
            return;
        }
        mCurrentCityName = cityslist.get(currentCityItem).getName();
        mViewDistrict.setViewAdapter(new AreaWheelAdapter(activity, bean.getProvinces().get(currentProvinceItem).getCitys().get(currentCityItem).getAreas()));
        // The district wheel goes back to its first row whenever the city changes.
        mViewDistrict.setCurrentItem(0);
        List<Areas> areaslist = bean.getProvinces().get(currentProvinceItem).getCitys().get(currentCityItem).getAreas();
        // When a city has no districts, the district wheel is set to an empty adapter and
        // mCurrentAreaName keeps its earlier value.
        if(areaslist.size()==0){// 县级为空
            mViewDistrict.setViewAdapter(new AreaWheelAdapter(activity,new ArrayList<Areas>()));
            return;
        }
        // After the reset above, the district index here is 0, so this is the name of the first
        // area.
        mCurrentAreaName = bean.getProvinces().get(currentProvinceItem).getCitys().get(currentCityItem).getAreas().get(mViewDistrict.getCurrentItem()).getName();
    }



    /*
       wheeviewselect lister
    */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

        // The wheels are told apart by identity. A province change rebuilds cities and districts,
        // and a city change rebuilds districts only.
        if (wheel == mViewProvince) {
            initCity();
        } else if (wheel == mViewCity) {
            initAreas();
        } else if (wheel == mViewDistrict) {

            // A district change uses the stored province index, refreshes the city name from the
            // city wheel, and records newValue as the chosen area.
            List<Citys> cityslist  = bean.getProvinces().get(currentProvinceItem).getCitys();
            if(cityslist.size()==0){
                return;
            }
            mCurrentCityName = cityslist.get(mViewCity.getCurrentItem()).getName();
            mCurrentAreaName = bean.getProvinces().get(currentProvinceItem).getCitys().get(mViewCity.getCurrentItem()).getAreas().get(newValue).getName();
            currentAreaItem = newValue;
        }
    }


    /**
     * The listener is read at click time, so it can be set at any point after construction.
     */
    public void setonCheckListener(OnCheckListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the chosen province, city and area; any of them may be null.
     */
    public interface OnCheckListener {
        public void checkAddree(Provinces province, Citys city, Areas area);
    }


}
