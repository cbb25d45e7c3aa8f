/*
 * Carries the generic Collection<CarPark> type so Gson can parse a list.
 */
package com.prirotix.android;

import com.google.gson.reflect.TypeToken;

import java.util.Collection;

final class CarParkListType extends TypeToken<Collection<CarPark>>
{
    CarParkListType() {
    }
}
