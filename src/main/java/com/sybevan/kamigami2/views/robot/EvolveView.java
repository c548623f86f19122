/*
 * Marker MVP view for EvolveActivity; it adds no methods.
 */
package com.sybevan.kamigami2.views.robot;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface EvolveView extends MvpView {}
