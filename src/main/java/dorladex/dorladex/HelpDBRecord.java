package dorladex.dorladex;

/**
 * One help database entry: a url and the type saying which base it is resolved against.
 */
class HelpDBRecord
{
    String url;
    int type;

    HelpDBRecord(String url, int type)
    {
        this.url = url;
        this.type = type;
    }
}
