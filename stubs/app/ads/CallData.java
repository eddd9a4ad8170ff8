// Stand-in for the ad SDK's current call: the phone number it is about.
package app.ads;

public class CallData {
    private String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
