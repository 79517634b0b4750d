// Replaces B4A's HTTP service module (HttpUtils2Service) for this app: only its type is used.
package b4a.edsfl.fuzex;

public class httputils2service {
}
