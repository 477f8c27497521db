/*
 * Sends a negative rating: run() turns the entity into JSON, POSTs it to the negative-vote address
 * and reports the result to the output given to the constructor. OkHttp's synchronous execute() is
 * used, so run() blocks its thread until the body has been read.
 */
package com.jallerix.coreaar.KissRater;

import com.jallerix.coreaar.Common.CoreUtils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class KissRaterNegativeInteractor extends Interactor {
    
    String URL_KISSRATER_VOTE_NEGATIVE = CoreUtils.address("https://api.example/rate/api/v1/negative/create");
    KissRaterInteractorOutput interactorOutput;
    KissRaterEntity formedEntity;
    String finalResponse;
    static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public KissRaterNegativeInteractor(KissRaterEntity formedEntity, KissRaterInteractorOutput interactorOutput) {
        this.interactorOutput = interactorOutput;
        this.formedEntity = formedEntity;
    }

    @Override
    public void run() {
        try {

            String bodyString = formedEntity.toJSON().toString();

            RequestBody body = RequestBody.create(JSON, bodyString);
            // A new client, with OkHttp's default timeouts, is built on each run.
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(URL_KISSRATER_VOTE_NEGATIVE)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            // string() reads the whole body into memory; a null body throws here and is handled by
            // the catch.
            finalResponse = response.body().string();
            // Success means a 2xx status with a non-empty body.
            if (response.isSuccessful() && finalResponse != null && !finalResponse.equals("")) {
                success();
            } else {
                error();
            }
        } catch (Exception e) {
            // Because success() also runs inside the try, an exception from the success callback
            // lands here too and is followed by error().
            e.printStackTrace();
            error();
        }
    }


    protected void success()
    {
        interactorOutput.KissRaterInteractor_Success();
    }

    protected void error()
    {
        interactorOutput.KissRaterInteractor_Error();
    }

}
