/*
 * Reuses the parent service-list adapter for remaining services and overrides only the count text,
 * so a bean with count 3 shows 剩余 3 次.
 */
package com.velvalio.adapter;

import android.content.Context;

import com.velvalio.bean.ServiceItemBean;

import java.util.List;

/**
 * 会员信息页的剩余服务（getMemberInfoNew 结果的第二项）。每行显示服务名和剩余次数。
 */
public class MenberInfoListAdaper extends MenberAppListAdaper
{
    public MenberInfoListAdaper(Context context, List<ServiceItemBean> list)
    {
        super(context, list);
    }

    @Override
    protected String countText(ServiceItemBean bean)
    {
        return "剩余 " + bean.getService_count() + " 次";
    }
}
