package com.jallerix.spotifypremium.Modules.Home_Tops.Presenter;

import com.jallerix.coreaar.KissRater.InteractorQueue;
import com.jallerix.coreaar.Presenter;
import com.jallerix.spotifypremium.Common.ServiceType;
import com.jallerix.spotifypremium.Entity.YTSong;
import com.jallerix.spotifypremium.Interactor.Tops.Tops_GetTopsInteractor;
import com.jallerix.spotifypremium.Modules.Home_Tops.View.HomeTopsFragment;
import com.jallerix.spotifypremium.R;

import java.util.ArrayList;

/**
 * Presenter for the tops tab: the slider's countries and the most popular songs of one country.
 */
public class Tops_TopsPresenter extends Presenter<HomeTopsFragment> implements Tops_GetTopsInteractor.Tops_GetTopsInteractorOutput {

    private int currentServiceType;
    ArrayList<YTSong> songs;

    public Tops_TopsPresenter(HomeTopsFragment view, int serviceType) {
        super(view);
        this.currentServiceType = serviceType;
    }

    /**
     * Country names for the slider, in the order of getCountriesCodes().
     */
    public String[] getCountries() {
        // Entry i here must name the country whose code is entry i of tops_countries_codes, so
        // both arrays must keep the same length and order.
        return getView().getResources().getStringArray(R.array.tops_countries);
    }

    public String[] getCountriesCodes() {
        return getView().getResources().getStringArray(R.array.tops_countries_codes);
    }

    private Tops_GetTopsInteractor getTopsInteractor;
    public void requestTops(String countryCode) {
        // A request made while another is pending is dropped.
        if (this.getTopsInteractor == null) {
            this.getTopsInteractor = new Tops_GetTopsInteractor(countryCode, ServiceType.shared.getMusicService(currentServiceType), this);
            InteractorQueue.shared.perform(this.getTopsInteractor);
        }
    }

    /**
     * Null until the first success; the last entry is an empty song standing for the
     * privacy-policy row.
     */
    public ArrayList<YTSong> getSongs() {
        return songs;
    }

    @Override
    public void GetTopsInteractor_Success(ArrayList<YTSong> responseList) {
        // The pending request is cleared before the view is told. A new country asked for from
        // didReceiveSongs therefore goes out instead of being dropped.
        this.getTopsInteractor = null;
        // This is a copy, so appending the row below leaves the interactor's list untouched.
        this.songs = new ArrayList<>(responseList);
        this.songs.add(new YTSong());
        this.getView().didReceiveSongs();
    }

    @Override
    public void GetTopsInteractor_Error(String error) {
        // This is cleared on failure too; otherwise every later requestTops would be ignored.
        this.getTopsInteractor = null;
        this.getView().didReceiveSongsError(error);
    }
}
