package com.branerix.ln.customer360.datamodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A country passed through a Bundle keeps its states and, inside each state, its cities.
 */
@RunWith(RobolectricTestRunner.class)
public class CountryParcelTest {

    @Test
    public void statesAndCitiesSurviveABundle() {
        List<City> cities = new ArrayList<>();
        cities.add(new City("AMS", "Amsterdam", "NH", "Noord-Holland", true));
        ArrayList<State> states = new ArrayList<>();
        states.add(new State("NH", "Noord-Holland", cities, false));
        Bundle bundle = new Bundle();
        bundle.putParcelable("country", new Country("NL", "Netherlands", states, false));

        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle copy = parcel.readBundle(Country.class.getClassLoader());
        parcel.recycle();

        Country country = copy.getParcelable("country");
        State state = country.stateList.get(0);
        assertEquals("Noord-Holland", state.toString());
        City city = state.cities.get(0);
        assertEquals("NH", city.stateID);
        assertEquals("Amsterdam", city.description);
        assertTrue(city.isSelected);
    }
}
