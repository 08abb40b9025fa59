package com.calnevel.indonesiafinancetoday.activity;

/**
 * The login screen opened by an article's Read more; back on the article, it loads again with the
 * new token.
 */
public class LoginFromDetailsActivity extends LoginActivity {
}
