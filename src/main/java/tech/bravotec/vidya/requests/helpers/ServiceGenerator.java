/*
 * Creates every API interface once, when the class loads, and hands out the shared instances
 * through static getters. Login goes through a plain Retrofit with no Authorization header. All
 * other APIs go through NetworkRefreshHelper's client, which adds the access token and refreshes
 * it on 401. Static fields initialize top to bottom, so the client and builder exist before the
 * Retrofit instances and services that use them.
 */
package tech.bravotec.vidya.requests.helpers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import tech.bravotec.vidya.BuildConfig;
import tech.bravotec.vidya.requests.CommentApi;
import tech.bravotec.vidya.requests.FCMApi;
import tech.bravotec.vidya.requests.GenericProfileApi;
import tech.bravotec.vidya.requests.ImagesApi;
import tech.bravotec.vidya.requests.LoginApi;
import tech.bravotec.vidya.requests.MessengerApi;
import tech.bravotec.vidya.requests.PostApi;
import tech.bravotec.vidya.requests.StudentApi;
import tech.bravotec.vidya.requests.SubjectApi;
import tech.bravotec.vidya.requests.UserApi;
import tech.bravotec.vidya.utils.Constants;
import tech.bravotec.vidya.utils.generic.LiveDataCallAdapterFactory;

public class ServiceGenerator {

    private static HttpLoggingInterceptor logging = new HttpLoggingInterceptor()
            .setLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

    private static Gson gson = new GsonBuilder().serializeNulls().create();

    /**
     * A plain client with no token interceptor, no authenticator and no Stetho interceptor; it
     * serves only unauthenticated calls.
     */
    private static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(Constants.CONNECTION_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(Constants.READ_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(Constants.WRITE_TIMEOUT, TimeUnit.SECONDS)
            .addInterceptor(logging)
            .retryOnConnectionFailure(false)
            .build();

    /**
     * Converter factories are tried in the order added, so Scalars handles String and primitive
     * types before Gson sees them.
     */
    private static Retrofit.Builder retrofitBuilder =
            new Retrofit.Builder()
                    .baseUrl(Constants.BASE_URL)
                    .client(client)
                    .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(
                            GsonConverterFactory.create(gson)
                    );

    private static Retrofit retrofit = retrofitBuilder.build();

    /**
     * Built from NetworkRefreshHelper's cached builder, so it shares that client's token header
     * and 401 refresh handling.
     */
    private static Retrofit secureRetrofit = NetworkRefreshHelper.getAdapter()
            .build();

    /**
     * Login uses the plain client, so it sends no Bearer header, and a 401 from login never
     * triggers a token refresh.
     */
    private static LoginApi loginApi = retrofit.create(LoginApi.class);
    /**
     * From here down every service uses the authenticated client, so all of them share the one
     * stored access token.
     */
    private static UserApi userApi = secureRetrofit.create(UserApi.class);
    private static PostApi postApi = secureRetrofit.create(PostApi.class);
    private static CommentApi commentApi = secureRetrofit.create(CommentApi.class);
    private static MessengerApi messengerApi = secureRetrofit.create(MessengerApi.class);
    private static SubjectApi subjectApi = secureRetrofit.create(SubjectApi.class);
    private static StudentApi studentApi = secureRetrofit.create(StudentApi.class);
    private static FCMApi fcmApi = secureRetrofit.create(FCMApi.class);
    private static GenericProfileApi genericProfileApi = secureRetrofit.create(GenericProfileApi.class);
    private static ImagesApi imagesApi = secureRetrofit.create(ImagesApi.class);


    /**
     * Each getter returns the same instance for the life of the process.
     */
    public static LoginApi getLoginApi() { return loginApi; }

    public static UserApi getUserApi() { return userApi; }

    public static PostApi getPostApi() { return postApi; }

    public static CommentApi getCommentApi() { return commentApi; }

    public static MessengerApi getMessengerApi() { return messengerApi; }

    public static SubjectApi getSubjectApi() { return subjectApi; }

    public static StudentApi getStudentApi() { return studentApi; }

    public static FCMApi getFcmApi() {return fcmApi; }

    public static GenericProfileApi getGenericProfileApi()
    { return genericProfileApi; }

    public static ImagesApi getImagesApi()
    { return imagesApi; }
}
