/*
 * Runs Twitter API calls through twitter4j on AsyncTask background threads and reports results on
 * the main thread through ResultCallback. All inner tasks share the outer twitter field. The
 * sign-in constructor starts RequestTokenTask, which builds a consumer-only client and stores it
 * there, so AccessTokenTask must run on the same TwitterClient afterwards to exchange the request
 * token. The other constructor builds the client from the active account's stored tokens, and
 * StatusUpdateTask, MediaUploadTask and CreateFriendshipTask call through it. Most tasks keep
 * their exception in an error field and pass it on when the result is null.
 */
package app.service;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;

import app.model.Account;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.UploadedMedia;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterClient {

    /**
     * Created by both constructors, but only the token-based constructor reads from it.
     */
    public AccountDatabase accountDatabase;

    /**
     * After the sign-in constructor, this stays null until RequestTokenTask's background work has
     * assigned it.
     */
    public Twitter twitter;

    /**
     * The constructor handles the initialisation of the twitter client to get request token
     *
     * @see TwitterClient#RequestTokenTask(ResultCallback)
     */
    public TwitterClient(Context context, ResultCallback<RequestToken> callback, String... args) {

        accountDatabase = new AccountDatabase(context);
        // args must hold the consumer key, then the consumer secret. They reach
        // RequestTokenTask.doInBackground as its params, and the callback fires on the main thread
        // once the fetch ends.
        RequestTokenTask requestTokenTask = new RequestTokenTask(callback);
        requestTokenTask.execute(args);

    }

    /**
     * This constructor handles the initialisation of twitter client to access user data and update
     * stuff
     **/
    public TwitterClient(Context context)
    {
        accountDatabase = new AccountDatabase(context);
        ConfigurationBuilder twitterConfigurationBuilder = new ConfigurationBuilder();
        // When no account is active, this Account is blank, so the client is built from the
        // Account's default key and token values.
        Account account = accountDatabase.getActiveAccount();
        twitterConfigurationBuilder
        .setDebugEnabled(true)
        .setOAuthConsumerKey(account.consumerKey)
        .setOAuthConsumerSecret(account.consumerSecret)
        .setOAuthAccessToken(account.accessToken)
        .setOAuthAccessTokenSecret(account.secretToken);

        // The builder above also turns on twitter4j debug output for this client.
        Configuration twitterConfiguration = twitterConfigurationBuilder.build();

        TwitterFactory factory = new TwitterFactory(twitterConfiguration);

        twitter = factory.getInstance();
    }

    public class RequestTokenTask extends AsyncTask {

        public Exception error;
        public ResultCallback<RequestToken> callback;

        @Override
        public Object doInBackground(Object[] params) {
            // Builds a client from the consumer credentials alone and stores it in the outer
            // field, where AccessTokenTask later reuses it.
            String[] list = (String[]) params;
            RequestToken requestToken = null;
            try {
                ConfigurationBuilder builder = new ConfigurationBuilder();
                builder.setOAuthConsumerKey(list[0]);
                builder.setOAuthConsumerSecret(list[1]);
                Configuration configuration = builder.build();
                TwitterFactory factory = new TwitterFactory(configuration);
                twitter = factory.getInstance();
                requestToken = twitter.getOAuthRequestToken("https://limitless.android");
            } catch (TwitterException e) {
                error = e;
            }
            return requestToken;
        }

        @Override
        public void onPostExecute(Object result) {
            RequestToken requestToken = (RequestToken) result;
            super.onPostExecute(requestToken);

            // A null token means the request threw, so error holds the TwitterException.
            if (requestToken == null)
                callback.onFailure(error);
            else callback.onSuccess(requestToken);
        }

        public RequestTokenTask(ResultCallback<RequestToken> callback) {
            this.callback = callback;
        }

    }

    public class AccessTokenTask extends AsyncTask {

        public String verifier;
        public RequestToken requestToken;
        public ResultCallback<Account> callback;

        @Override
        public Object doInBackground(Object[] params) {
            params = (Void[]) params;

            Account savedAccount = null;
            try {
                // Uses the client left by RequestTokenTask to exchange the request token and the
                // verifier. It then fetches the user's profile by the user id on the access token.
                AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
                User user;
                user = twitter.showUser(accessToken.getUserId());

                // The consumer key and secret are not set on this Account, and nothing here writes
                // it to AccountDatabase.
                Account account = new Account();
                account.id = accessToken.getUserId();
                account.accessToken = accessToken.getToken();
                account.secretToken = accessToken.getTokenSecret();
                account.screenName = accessToken.getScreenName();
                account.name = user.getName();
                account.profile = user.getBiggerProfileImageURL();
                account.header = user.getProfileBannerURL();
                account.bio = user.getDescription();
                account.isMain = true;
                savedAccount = account;

            } catch (TwitterException e) {}
            // Stays null if either call threw.
            return savedAccount;
        }

        @Override
        public void onPostExecute(Object result) {
            Account account = (Account) result;
            super.onPostExecute(account);

            // onSuccess is called even when the exchange threw, passing a null Account, so callers
            // must test for null. onFailure is not called from this task.
            callback.onSuccess(account);
        }

        // Constructor
        public AccessTokenTask(String verifier, RequestToken requestToken, ResultCallback<Account> callback) {

            this.verifier = verifier;
            this.requestToken = requestToken;
            this.callback = callback;
        }

    }

    /**
     * Posts the StatusUpdate given to the constructor. execute needs no arguments.
     */
    public class StatusUpdateTask extends AsyncTask {

        public StatusUpdate update;
        public ResultCallback<twitter4j.Status> callback;
        public TwitterException error;


        public StatusUpdateTask(StatusUpdate update, ResultCallback<twitter4j.Status> callback) {

            this.update = update;
            this.callback = callback;
        }


        @Override
        public Object doInBackground(Object[] params) {
            params = (Void[]) params;
            twitter4j.Status status = null;

            try{
                // Relies on the twitter field built by the token-based constructor.
                status = twitter.updateStatus(update);
            }catch (TwitterException e){
                error = e;
            }
            return status;
        }

        @Override
        public void onPostExecute(Object result) {
            twitter4j.Status status = (twitter4j.Status) result;
            super.onPostExecute(status);

            // The nested if has no braces: the inner if/else runs only when callback is non-null.
            if(callback != null)
            if(status == null) callback.onFailure(error);
            else callback.onSuccess(status);
        }
    }


    /**
     * Uploads one local file in chunks. The first execute argument is the file's path.
     */
    public class MediaUploadTask extends AsyncTask {

        public ResultCallback<UploadedMedia> callback;
        public Exception error;

        @Override
        public Object doInBackground(Object[] params) {

            UploadedMedia media = null;
            String[] list = (String[]) params;
            try {
                String fName = list[0];
                File f = new File(fName);
                // The stream is closed after the upload returns or throws. A missing file raises
                // FileNotFoundException, which is caught below.
                try (FileInputStream stream = new FileInputStream(f)) {
                    media = twitter.uploadMediaChunked(f.getName(), stream);
                }
            } catch(Exception e) { error = e; }
            return media;
        }

        @Override
        public void onPostExecute(Object result) {
            UploadedMedia media = (UploadedMedia) result;
            super.onPostExecute(media);
            if(callback != null) {
                if(media == null)
                    callback.onFailure(error);
                else
                    callback.onSuccess(media);
            }
        }

        public MediaUploadTask(ResultCallback<UploadedMedia> callback) {

            this.callback = callback;
        }
    }

    /**
     * Passes userId to twitter.createFriendship and reports the returned User.
     */
    public class CreateFriendshipTask extends AsyncTask {

        public String userId;
        public ResultCallback<User> callback;

        public Exception error;
        @Override
        public Object doInBackground(Object[] params)
        {
            params = (Void[]) params;
            User user = null;
            try
            {
                user = twitter.createFriendship(userId);
            }
            catch (Exception e)
            {
                // Any exception, not just TwitterException, is stored here and handed to
                // onFailure.
                error = e;
            }
            return user;
        }

        @Override
        public void onPostExecute(Object result) {
            User user = (User) result;
            super.onPostExecute(user);
            if(callback != null) {
                if(user == null)
                    callback.onFailure(error);
                else
                    callback.onSuccess(user);
            }

        }

        public CreateFriendshipTask(String userId, ResultCallback<User> callback)
        {
            this.userId = userId;
            this.callback = callback;
        }
    }
}
