/*
 * Builds Retrofit service proxies for calls that need no logged-in user. createService builds an
 * OkHttpClient, pins it to one host's public keys when a pinning config is given, and adds a
 * logging interceptor. It then binds the given interface to the endpoint with a plain Gson
 * converter. Each call builds a new client, so services made here share no connection pool or
 * dispatcher.
 */
package ch.post.it.epof.android.client.rest.base;

import ch.post.it.epof.android.client.base.EpofDefaultConfiguration;
import ch.post.it.epof.android.client.rest.interceptor.HttpLoggingInterceptor;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Basic class supplying the code for the Service that are called without the need of a valid User
 * 
 */

public class DefaultServiceGenerator {
    
    public static <T> T createService(Class<T> serviceClass, String endPoint, EpofDefaultConfiguration.CertificationPinningConfig certificationPinningConfig) {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        if (certificationPinningConfig != null) {
            // set the certificates pins
            CertificatePinner.Builder certificatePinnerBuilder = new CertificatePinner.Builder();
            // Every hash is registered under the same hostname, so a connection to that host is
            // accepted if its certificate chain matches any one of the pins; other hosts are not
            // pinned.
            for (String pin : certificationPinningConfig.getPublicKeyHashes()) {
                certificatePinnerBuilder.add(certificationPinningConfig.getHostname(), pin);
            }
            httpClientBuilder.certificatePinner(certificatePinnerBuilder.build());
        }
        
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // set your desired log level
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        httpClientBuilder.interceptors().add(logging);
        
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create()).client(httpClientBuilder.build());
        Retrofit retrofit = builder.build();
        return retrofit.create(serviceClass);
    }
    
}
