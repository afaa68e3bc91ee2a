package com.garvevo.revoscan.vm;

import androidx.lifecycle.MutableLiveData;

import y6.a_2;

import z6.j_2;

public final class FeedbackLiveDataFactory extends j_2 implements a_2 {
    public static final FeedbackLiveDataFactory INSTANCE = new FeedbackLiveDataFactory();

    public FeedbackLiveDataFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        // Each call yields a separate MutableLiveData, so instances do not share posted values.
        return new MutableLiveData<>();
    }
}// end of class
