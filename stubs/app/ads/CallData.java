// Stand-in for the ad SDK's current call: the phone number it is about, none while no call is known.
package app.ads;

public class CallData {
    private String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
