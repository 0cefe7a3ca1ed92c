package com.inter.trade.view.gridpasswordview;

/**
 * Contract for the grid password input. It is package-private, so only classes in this package can
 * implement or reference it. The listener type it accepts is nested in GridPasswordView.
 */
interface PasswordView {
    /**
     * set the PasswordType with this method.it enum the type of password,
     * detail info please see:{@link PasswordType}
     *
     * @param passwordType
     */
    void setPasswordType(PasswordType passwordType);

    /**
     * set the password here.
     *
     * @param password
     */
    void setPassword(String password);

    /**
     * whether the text vision is visible or not! if you use
     * {@link PasswordType}'s NUMBER or TEXT .
     * you need call this or call {@see togglePasswordVisibility}
     * to set the password visibility.
     *
     * @param visible
     * @see PasswordType#NUMBER
     * @see PasswordType#TEXT
     */
    void setPasswordVisibility(boolean visible);

    /**
     * same as {@see setPasswordVisibility},just toggle current PasswordVisibility,
     * if current visibility is true ,this would set false
     */
    void togglePasswordVisibility();

    /**
     * clear end input
     */
    void clearPassword();

    /**
     * get end input password
     *
     * @return end input password
     */
    String getPassWord();

    /**
     * set listener to detect password change and when input finish state
     *
     * @param onPasswordChangedListener
     */
    void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener onPasswordChangedListener);

}
